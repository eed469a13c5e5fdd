package com.cybezo.folderlist.folderpage.select;

import com.cybezo.common.MenuItemBean;

import java.util.List;

/**
 * The actions on the picked rows: shown under the list while picking, enabled as the picked rows
 * allow.
 */
public interface IMultiSelectMenuView<T> {
    MenuItemBean[] createMultiMenus(List<T> selectedItems);

    void onMultiMenuClick(MenuItemBean menu, List<T> selectedItems);
}
