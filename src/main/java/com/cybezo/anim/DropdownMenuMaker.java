/*
 * Shows entries as a dialog that hangs below an anchor view. showDropdown turns each item into a
 * title with getTitle and finds the anchor's bottom edge in window coordinates. It hands both to a
 * DropdownDialog through the dialog's fields, then shows the dialog under the tag "dropdown_menu".
 * createContentView later reads those fields to build one row per title, in the order of the
 * items.
 */
package com.cybezo.anim;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.model.SpaceType;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The drop-down under a page's title that lists spaces (SpaceType items) by name; a tap on one, or
 * anywhere outside, closes it.
 */
public class DropdownMenuMaker {

    /**
     * A tap on an entry of a menu: its view, its position and its title.
     */
    public interface OnMenuItemClickedListener {
        void onMenuItemClick(View view, int position, String title);
    }

    private static DropdownMenuMaker instance;

    /**
     * The instance is made on the first call. The method is synchronized so that racing threads
     * share one instance, and that instance keeps no state.
     */
    public static synchronized DropdownMenuMaker getInstance() {
        if (instance == null) {
            instance = new DropdownMenuMaker();
        }
        return instance;
    }

    public void showDropdown(Activity activity, FragmentManager fragmentManager, View anchor, ArrayList<Serializable> items, OptionDialog.OnDialogStateChangeListener listener) {
        ArrayList<String> titles = new ArrayList<>();
        for (Serializable item : items) {
            titles.add(getTitle(activity, item));
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        DropdownDialog dialog = new DropdownDialog();
        dialog.titles = titles;
        // An anchor at window y 200 that is 96 pixels tall puts the list's top at 296.
        dialog.top = location[1] + anchor.getHeight();
        dialog.setOnDialogStateChangeListener(listener);
        dialog.show(fragmentManager, "dropdown_menu");
    }

    /**
     * A non-SpaceType item becomes whatever String.valueOf gives (null becomes "null"). A
     * SpaceType takes the first non-null name among its department, enterprise and user, and falls
     * back to a string chosen by its type.
     */
    static String getTitle(Activity activity, Serializable item) {
        if (!(item instanceof SpaceType)) {
            return String.valueOf(item);
        }
        SpaceType space = (SpaceType) item;
        if (space.department != null) {
            return space.department.getName();
        } else if (space.enterprise != null) {
            return space.enterprise.getName();
        } else if (space.user != null) {
            return space.user.getName();
        }
        // Type.valueOf throws IllegalArgumentException for a type string that names no constant,
        // and NullPointerException for null. Each constant without a case here gets the personal
        // title.
        switch (SpaceType.Type.valueOf(space.type)) {
            case department_space:
                return activity.getString(R.string.dropdown_space_department);
            case external_space:
                return activity.getString(R.string.dropdown_space_external);
            case collab_space:
                return activity.getString(R.string.dropdown_space_collab);
            case offline_space:
                return activity.getString(R.string.dropdown_space_offline);
            case trash_space:
                return activity.getString(R.string.dropdown_space_trash);
            case all:
                return activity.getString(R.string.dropdown_space_all);
            default:
                return activity.getString(R.string.dropdown_space_personal);
        }
    }

    public static class DropdownDialog extends OptionDialog {
        /**
         * Set by showDropdown before show, and read in createContentView.
         */
        ArrayList<String> titles;
        int top;

        @Override
        protected View createContentView(LayoutInflater inflater) {
            // With no titles there is nothing to build, so no view is returned.
            if (titles == null) {
                return null;
            }
            // The layout settings go in before the list is returned, so the dialog can place it
            // full width at the top, offset down by top.
            setFillWidth(true);
            setDialogGravity(Gravity.TOP);
            setContentMargins(0, top, 0, 0);
            LinearLayout list = new LinearLayout(inflater.getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundResource(R.color.bottom_sliding_row);
            for (String title : titles) {
                TextView row = (TextView) inflater.inflate(R.layout.dropdown_menu_item, list, false);
                row.setText(title);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });
                list.addView(row);
            }
            return list;
        }
    }
}
