/*
 * Runnable that applies a finished offline download to the fragment's adapter. A new download is
 * inserted at position 0. An update instead replaces, in place, every entry whose file item equals
 * the record's, and each changed position is notified.
 */
package com.cybezo.folderlist.offline;

import com.cybezo.model.transfer.OfflineItem;

import java.util.List;

class OfflineFileListFragmentV2$13 implements Runnable {
    final OfflineFileListFragmentV2 fragment;
    final boolean wasUpdate;
    final OfflineItem offlineItem;

    OfflineFileListFragmentV2$13(OfflineFileListFragmentV2 fragment,
            boolean wasUpdate,  OfflineItem offlineItem) {
        this.fragment = fragment;
        this.wasUpdate = wasUpdate;
        this.offlineItem = offlineItem;
    }

    @Override
    public void run() {
        List source = fragment.adapter.getItems();
        if(!wasUpdate) {
            source.add(0, offlineItem);
            fragment.adapter.notifyItemInserted(0);
        } else {
            // For example, with entries for files A, B, A and an update of A, positions 0 and 2
            // are replaced and notified, while B is untouched.
            for(int i = 0; i < source.size(); ++i) {
                if(offlineItem.getFileItem().equals(((OfflineItem)source.get(i)).getFileItem())) {
                    source.set(i, offlineItem);
                    fragment.adapter.notifyItemChanged(i);
                }
            }
        }
    }
}
