/*
 * Runnable that onItemsUpdated posts to the UI thread. It walks the updated items and refreshes
 * each FileItem in the card; other item types are skipped.
 */
package com.cybezo.folderlist.recentlist;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

class HomeRecentUseFragment$6 implements Runnable {
    final HomeRecentUseFragment fragment;
    final BaseItem[] items;

    HomeRecentUseFragment$6(HomeRecentUseFragment fragment, BaseItem[] baseItemArr) {
        this.fragment = fragment;
        this.items = baseItemArr;
    }

    @Override
    public void run() {
        for (BaseItem item : this.items) {
            if (item instanceof FileItem) {
                this.fragment.updateRecentItem((FileItem) item);
            }
        }
    }
}
