package com.cybezo.folderlist.trash.view;

import com.cybezo.model.item.BaseItem;

import java.util.List;

/**
 * Contract for a trash screen: item list plus a loading indicator.
 */
public interface ITrashView {
    void showItems(List<BaseItem> items);

    void appendItems(List<BaseItem> items);

    void showLoading();

    void hideLoading();
}
