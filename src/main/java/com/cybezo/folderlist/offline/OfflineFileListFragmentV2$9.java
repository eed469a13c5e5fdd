/*
 * A UI-thread runnable that empties the offline list.
 */
package com.cybezo.folderlist.offline;

import com.cybezo.model.transfer.OfflineItem;

import java.util.ArrayList;

/**
 * Empties the list.
 */
class OfflineFileListFragmentV2$9 implements Runnable {
    final OfflineFileListFragmentV2 fragment;

    OfflineFileListFragmentV2$9(OfflineFileListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A new empty ArrayList is set rather than null, and notifyDataSetChanged redraws every
        // row at once.
        fragment.adapter.setItems(new ArrayList<OfflineItem>());
        fragment.adapter.notifyDataSetChanged();
    }
}
