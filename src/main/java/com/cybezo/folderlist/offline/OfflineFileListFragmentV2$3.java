/*
 * The row-tap listener of the offline list.
 */
package com.cybezo.folderlist.offline;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.transfer.OfflineItem;

/**
 * A tap on a downloaded file opens its offline copy in the viewer.
 */
class OfflineFileListFragmentV2$3 implements ItemClickListener<OfflineItem> {
    final OfflineFileListFragmentV2 fragment;

    OfflineFileListFragmentV2$3(OfflineFileListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, OfflineItem offlineItem, int position) {
        // Taps on rows whose download has not succeeded are ignored, so the viewer is reached only
        // when isSuccessed is true for that row.
        if (offlineItem.isSuccessed()) {
            CybezoRedirector.previewFile(fragment.getBaseActivity(), offlineItem.getFileItem(), true, null, null);
        }
    }
}
