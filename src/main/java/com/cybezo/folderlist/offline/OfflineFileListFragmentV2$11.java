/*
 * Runs on the UI thread after a bookmark changes and redraws only the rows whose file equals the
 * changed bean.
 */
package com.cybezo.folderlist.offline;

import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;

import java.util.List;

/**
 * Redraws the row of the file whose bookmark changed.
 */
class OfflineFileListFragmentV2$11 implements Runnable {
    final OfflineFileListFragmentV2 fragment;
    final IBookMarkBean bookBean;

    OfflineFileListFragmentV2$11(OfflineFileListFragmentV2 fragment, IBookMarkBean bookBean) {
        this.fragment = fragment;
        this.bookBean = bookBean;
    }

    @Override
    public void run() {
        // Rows hold FileItems, so a bean of any other kind cannot match a row and is ignored.
        if (!(bookBean instanceof FileItem)) {
            return;
        }
        List<OfflineItem> source = fragment.adapter.getItems();
        // The loop has no break: every matching position is notified, so if one file appears
        // twice, both rows redraw.
        for (int i = 0; i < source.size(); i++) {
            if (bookBean.equals(source.get(i).getFileItem())) {
                fragment.adapter.notifyItemChanged(i);
            }
        }
    }
}
