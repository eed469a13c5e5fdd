/*
 * Connects the fragment's pull-to-refresh gesture to its offline data obtainer.
 */
package com.cybezo.folderlist.offline;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull to refresh reads the offline files again.
 */
class OfflineFileListFragmentV2$1 implements SwipeRefreshLayout.OnRefreshListener {
    final OfflineFileListFragmentV2 fragment;

    OfflineFileListFragmentV2$1(OfflineFileListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The flags (fromLibrary true, fromNetwork false) ask only for the local read, since the
        // network load of OfflineDataObtainer returns null.
        fragment.dataObtainer.refreshData(true, false);
    }
}
