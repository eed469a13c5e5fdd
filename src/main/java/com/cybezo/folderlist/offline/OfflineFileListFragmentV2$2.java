package com.cybezo.folderlist.offline;

import android.support.v7.widget.RecyclerView;

/**
 * The title bar follows the list: multi-select is offered only while there are rows.
 */
class OfflineFileListFragmentV2$2 extends RecyclerView.AdapterDataObserver {
    final OfflineFileListFragmentV2 fragment;

    OfflineFileListFragmentV2$2(OfflineFileListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.refreshActionLayout();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        fragment.refreshActionLayout();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        fragment.refreshActionLayout();
    }
}
