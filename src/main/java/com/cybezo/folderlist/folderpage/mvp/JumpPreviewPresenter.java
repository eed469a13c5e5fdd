/*
 * Looks up a file by id through ItemOperatorHelper and hands it to the page. The file is either
 * opened normally or, for a version preview, opened at one version found in the file's version
 * list. Each server reply is moved onto the page thread before the view or the activity is
 * touched. Any failed request goes to showNetworkError instead.
 */
package com.cybezo.folderlist.folderpage.mvp;

import java.util.ArrayList;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.model.DataTypes;
import com.cybezo.CybezoRedirector;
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
    /**
     * Receives the loaded file; it is separate from the page passed to the base presenter.
     */
    private final IJumpPreviewView view;

    public JumpPreviewPresenter(BasePageInterface page, IJumpPreviewView view) {
        super(page);
        this.view = view;
    }

    public void previewFile(long fileId) {
        ItemOperatorHelper.getInstance(getContext()).loadFileInfo(fileId, false, new ItemOperatorHelper.OnItemOperatorCallback<FileItem>() {
            @Override
            public void onSuccess(final FileItem fileItem) {
                // The reply may arrive off the page thread, so the view is called through
                // runOnPageThread.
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

    /**
     * Opens the viewer on one version of the file; on the file as it is when that version is gone.
     */
    public void previewFileVersion(final long fileId, final long versionId) {
        ItemOperatorHelper.getInstance(getContext()).loadFileInfo(fileId, false, new ItemOperatorHelper.OnItemOperatorCallback<FileItem>() {
            @Override
            public void onSuccess(final FileItem fileItem) {
                // The versions are fetched only after the file info loads; the two calls run in
                // order, and a failure in either stops the preview.
                NetEngine.getInstance().request(FileFolderApi.getFileVersions(fileId)).enqueue(new NetCallBack<DataTypes.FileVersionsResponse>() {
                    @Override
                    public void onSuccess(DataTypes.FileVersionsResponse response) {
                        DataTypes.FileVersion found = null;
                        // A null version list counts as empty, and the last version whose id
                        // equals versionId wins. With ids 3 and 7 and versionId 7, found is
                        // version 7; with versionId 9 it stays null.
                        for (DataTypes.FileVersion version : response.versions != null ? response.versions : new ArrayList<DataTypes.FileVersion>()) {
                            found = version.id == versionId ? version : found;
                        }
                        final DataTypes.FileVersion version = found;
                        runOnPageThread(new Runnable() {
                            @Override
                            public void run() {
                                // No matching version falls back to opening the plain file.
                                if (version == null) {
                                    view.onFileClicked(fileItem);
                                } else {
                                    // The version goes to the viewer through the page's activity.
                                    CybezoRedirector.previewFile(getPage().getBaseActivity(), fileItem, false, null, version);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(NetworkException exception) {
                        showNetworkError(exception);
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
