package com.cybezo.preview.processor;

import com.cybezo.model.item.FileItem;

/**
 * The screen that hosts preview pages: told when an item's page has changed, and when the item can
 * no longer be opened (gone, or no longer shared).
 */
public interface IPageItemManagerView {
    void refreshItemView(FileItem fileItem);

    void onItemNotAccessible(FileItem fileItem);
}
