package com.cybezo.folderlist.offline;

import com.cybezo.model.transfer.OfflineItem;

/**
 * A page told by OfflineEventPresenter how a file's offline download goes. The calls may come from
 * a worker thread.
 */
public interface IOfflineEventView {
    void onOfflineStart(OfflineItem item);

    void onOfflineSuccess(OfflineItem item, boolean isUpdate);

    void onOfflineRemoved(OfflineItem item);
}
