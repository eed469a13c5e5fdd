/*
 * Holds the menu rows for delegate-based drawing, and lets callers read and redraw the checkable
 * rows.
 */
package com.cybezo.dialog.bottomsliding;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.common.CheckableMenuItemBean;
import com.cybezo.common.MenuItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a bottom sheet menu.
 */
public class MenuItemAdapter extends ListDelegationAdapter<MenuItemBean> {

    public void bindContent(List<MenuItemBean> content) {
        setItems(content);
    }

    public CheckableMenuItemBean[] getCheckableItems() {
        List<CheckableMenuItemBean> checkable = new ArrayList<>();
        // Keeps list order and skips any row that is not checkable; with none, the array is empty.
        for (MenuItemBean item : getItems()) {
            if (item instanceof CheckableMenuItemBean) {
                checkable.add((CheckableMenuItemBean) item);
            }
        }
        return checkable.toArray(new CheckableMenuItemBean[checkable.size()]);
    }

    /**
     * Shows the rows' changed states.
     */
    public void refresh() {
        // Rebinds every row, since changes are not tracked per item.
        notifyDataSetChanged();
    }
}
