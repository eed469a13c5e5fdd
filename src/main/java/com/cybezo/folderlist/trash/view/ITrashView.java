/*
 * Callbacks a trash screen implements to show or drop items, switch its loading state and clear
 * the selection.
 */
package com.cybezo.folderlist.trash.view;

import com.cybezo.model.item.BaseItem;

import java.util.List;

public interface ITrashView {
    void onItemsUpdated(List<BaseItem> items);

    void removeItems(List<BaseItem> items);

    void showLoading();

    void hideLoading();

    void onSelectionCleared();
}
