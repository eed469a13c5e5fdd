package com.cybezo.preview.processor;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.helper.OfflineHelper;

/**
 * Brings a file's offline copy up to the version the server has.
 */
public class UpdateEventPresenter extends BaseEventPresenter {

    public UpdateEventPresenter(BasePageInterface page) {
        super(page);
    }

    /** Downloads the offline copy of fileItem (the new version) in place of oldFileItem's. */
    public void update(FileItem fileItem, FileItem oldFileItem) {
        OfflineHelper.getInstance().startOfflineDownload(fileItem);
    }
}
