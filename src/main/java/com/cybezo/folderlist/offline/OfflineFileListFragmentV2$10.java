/*
 * A UI-thread runnable carrying one loaded offline list: it replaces the adapter's items and ends
 * both progress indicators.
 */
package com.cybezo.folderlist.offline;

import com.cybezo.model.transfer.OfflineItem;

import java.util.List;

/**
 * Shows the loaded offline files and ends the loading and refreshing states.
 */
class OfflineFileListFragmentV2$10 implements Runnable {
    final OfflineFileListFragmentV2 fragment;
    final List<OfflineItem> data;

    OfflineFileListFragmentV2$10(OfflineFileListFragmentV2 fragment, List<OfflineItem> data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        fragment.adapter.setItems(data);
        fragment.adapter.notifyDataSetChanged();
        // Both are cleared because a load may have begun from a pull gesture or from the page's
        // own loading state.
        fragment.refreshLayout.setRefreshing(false);
        fragment.pageContainer.setIsLoading(false);
    }
}
