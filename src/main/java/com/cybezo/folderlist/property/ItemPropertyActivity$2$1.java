/*
 * Runnable that shows a freshly loaded file on its property screen: run passes the stored file to
 * onItemLoaded, which rebinds the screen in full mode.
 */
package com.cybezo.folderlist.property;

import com.cybezo.model.item.FileItem;

class ItemPropertyActivity$2$1 implements Runnable {
    final ItemPropertyActivity$2 callback;
    final FileItem item;

    ItemPropertyActivity$2$1(ItemPropertyActivity$2 callback, FileItem fileItem) {
        this.callback = callback;
        this.item = fileItem;
    }

    @Override
    public void run() {
        ItemPropertyActivity.onItemLoaded(this.callback.activity, this.item);
    }
}
