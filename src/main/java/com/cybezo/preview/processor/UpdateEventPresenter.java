package com.cybezo.preview.processor;

import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.item.FileItem;

/**
 * Brings a file's offline copy up to the version the server has, as a list page's Update does.
 */
public class UpdateEventPresenter extends OfflineEventPresenter {

    public UpdateEventPresenter(BasePageInterface page, IOfflineEventView view) {
        super(page, view);
    }

    /** Says the copy is the latest version, or downloads the newer one in place of oldFileItem's. */
    public void update(FileItem fileItem, FileItem oldFileItem) {
        updateOffline(fileItem);
    }
}
