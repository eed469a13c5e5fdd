/*
 * Runnable that shows a freshly loaded folder on its property screen: run passes the stored folder
 * to onItemLoaded, which rebinds the screen in full mode.
 */
package com.cybezo.folderlist.property;

import com.cybezo.model.item.FolderItem;

class ItemPropertyActivity$1$1 implements Runnable {
    final ItemPropertyActivity$1 callback;
    final FolderItem item;

    ItemPropertyActivity$1$1(ItemPropertyActivity$1 callback, FolderItem folderItem) {
        this.callback = callback;
        this.item = folderItem;
    }

    @Override
    public void run() {
        ItemPropertyActivity.onItemLoaded(this.callback.activity, this.item);
    }
}
