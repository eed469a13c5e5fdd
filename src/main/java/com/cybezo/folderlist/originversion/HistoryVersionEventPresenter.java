/*
 * Handles the history-version action for a file. handleAction matches the action text and calls
 * showHistoryVersion, which asks FileFolderApi for the file's versions through NetEngine without
 * blocking. The answer is moved onto the page thread, where showVersions builds a pick list; the
 * chosen entry goes to openVersion, which opens the viewer. A failed request goes to
 * showNetworkError.
 */
package com.cybezo.folderlist.originversion;

import android.content.DialogInterface;
import android.app.AlertDialog;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;

import java.util.List;

/**
 * A file's earlier versions: asks the server for them, lists them, and opens the chosen one in the
 * viewer.
 */
public class HistoryVersionEventPresenter extends BaseEventPresenter {

    public HistoryVersionEventPresenter(BasePageInterface page) {
        super(page);
    }

    /** Takes the "history version" action; any other action is left to the caller. */
    public boolean handleAction(FileItem item, String action) {
        // Actions are compared as localized strings, against the text of the history_version
        // resource.
        if (getString(R.string.history_version).equals(action)) {
            showHistoryVersion(item);
            return true;
        }
        return false;
    }

    public void showHistoryVersion(final FileItem fileItem) {
        NetEngine.getInstance().request(FileFolderApi.getFileVersions(fileItem.id)).enqueue(new NetCallBack<DataTypes.FileVersionsResponse>() {
            @Override
            public void onSuccess(final DataTypes.FileVersionsResponse response) {
                // The dialog is built on the page's thread because the network callback may arrive
                // on another one.
                runOnPageThread(new Runnable() {
                    @Override
                    public void run() {
                        showVersions(fileItem, response.versions);
                    }
                });
            }

            @Override
            public void onFailure(NetworkException e) {
                showNetworkError(e);
            }
        });
    }

    private void showVersions(final FileItem fileItem, final List<DataTypes.FileVersion> versions) {
        // Names are built in the server's order, so the index the dialog returns in which picks
        // the same element from versions: with three versions, tapping the second row opens
        // versions.get(1).
        String[] names = new String[versions.size()];
        for (int i = 0; i < names.length; i++) {
            DataTypes.FileVersion version = versions.get(i);
            // The current version gets its own label; both labels are formatted with
            // version.version.
            names[i] = getString(version.current ? R.string.current_version_item : R.string.history_version_item, version.version);
        }
        new AlertDialog.Builder(getPage().getBaseActivity()).setTitle(R.string.history_version)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openVersion(fileItem, versions.get(which));
                    }
                }).show();
    }

    /** The current version opens as the file itself; an earlier one as that version. */
    public void openVersion(FileItem fileItem, DataTypes.FileVersion version) {
        // Passing null for the current version opens the file as it is now; any earlier version is
        // passed on so the viewer shows that one.
        CybezoRedirector.previewFile(getPage().getBaseActivity(), fileItem, false, null, version.current ? null : version);
    }
}
