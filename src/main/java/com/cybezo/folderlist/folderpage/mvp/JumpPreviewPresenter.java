package com.cybezo.folderlist.folderpage.mvp;

import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;

/**
 * Opens a file known only by its id: its info is asked of the server, then the page opens it. An
 * error (the file gone, or no longer shared) goes to the page.
 */
public class JumpPreviewPresenter extends BaseEventPresenter {
    private final IJumpPreviewView view;

    public JumpPreviewPresenter(BasePageInterface page, IJumpPreviewView view) {
        super(page);
        this.view = view;
    }

    public void previewFile(long fileId) {
        ItemOperatorHelper.getInstance(getContext()).loadFileInfo(fileId, false, new ItemOperatorHelper.OnItemOperatorCallback<FileItem>() {
            @Override
            public void onSuccess(final FileItem fileItem) {
                runOnPageThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onFileClicked(fileItem);
                    }
                });
            }

            @Override
            public void onFailure(NetworkException exception) {
                showNetworkError(exception);
            }
        });
    }
}
