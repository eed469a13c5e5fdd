package com.cybezo.folderlist.offline;

import com.cybezo.model.transfer.OfflineItem;

import java.util.List;

/**
 * 取消下载
 */
class OfflineFileListFragmentV2$14 implements Runnable {
    final OfflineFileListFragmentV2 fragment;
    final OfflineItem offlineItem;

    OfflineFileListFragmentV2$14(OfflineFileListFragmentV2 fragment,
             OfflineItem offlineItem) {
        this.fragment = fragment;
        this.offlineItem = offlineItem;
    }

    /**
     * Leaves select mode first. Then it removes the first entry of the item's file; if none is
     * found, the list is unchanged.
     */
    @Override
    public void run() {
        fragment.multiSelectPresenter.setSelectMode(false);
        List<OfflineItem> source = fragment.adapter.getItems();
        int position = source.indexOf(fragment.findOfflineItem(offlineItem.getFileItem()));
        if (position >= 0) {
            source.remove(position);
            fragment.adapter.notifyItemRemoved(position);
        }
    }
}
