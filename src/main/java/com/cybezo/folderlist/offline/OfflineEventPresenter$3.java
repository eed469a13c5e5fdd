package com.cybezo.folderlist.offline;

import com.cybezo.coredata.OfflineItemService;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.NetworkException;

/**
 * The server's copy of an offline file: the same version as the offline copy shows the
 * already-latest toast, a newer one is downloaded in its place.
 */
class OfflineEventPresenter$3 implements ItemOperatorHelper.OnItemOperatorCallback<FileItem> {
    final OfflineEventPresenter presenter;
    final FileItem fileItem;

    OfflineEventPresenter$3(OfflineEventPresenter presenter, FileItem fileItem) {
        this.presenter = presenter;
        this.fileItem = fileItem;
    }

    @Override
    public void onSuccess(FileItem result) {
        OfflineItem offlineItem = OfflineItemService.getInstance().getItem(result.getItemId());
        if (offlineItem != null && offlineItem.isSuccessed() && result.getFile_version_key().equals(offlineItem.file_version_key)) {
            presenter.page.runOnUiThread(new OfflineEventPresenter$3$1(this));
        } else {
            presenter.addToOffline(result, true);
        }
    }

    @Override
    public void onFailure(NetworkException exception) {
        presenter.showNetworkError(exception);
    }
}
