package com.cybezo.folderlist.offline;

/**
 * The page shows that its list is loading again.
 */
class OfflineFileListFragmentV2$8 implements Runnable {
    final OfflineFileListFragmentV2 fragment;

    OfflineFileListFragmentV2$8(OfflineFileListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pageContainer.setIsLoading(true);
    }
}
