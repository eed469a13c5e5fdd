/*
 * Turns menu actions on trashed items into restore or purge requests. handleItemAction serves one
 * item and reports whether it knew the action; handleItemsAction serves picked items and ignores
 * unknown actions. Both reach the server only through send, and a purge passes through
 * confirmPurge first, so its request goes out only after the dialog's positive button. On success
 * send removes the items it was given from the view and clears the selection; on failure it shows
 * the network error and the list stays as it was.
 */
package com.cybezo.folderlist.trash;

import android.content.DialogInterface;

import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderlist.trash.view.ITrashView;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetParams;

import java.util.Collections;
import java.util.List;

/**
 * The actions on trashed items, named by their menu texts: restore brings them back to their
 * folders; cleanTrash, delete_record (one item) and delete (picked items) delete them for good
 * once the user confirms. The items done leave the view's list and picking ends.
 */
public class TrashPresenter extends BaseEventPresenter {
    private final ITrashView view;

    public TrashPresenter(BasePageInterface page, ITrashView view) {
        super(page);
        this.view = view;
    }

    @Override
    public boolean handleItemAction(BaseItem item, String action) {
        if (getString(R.string.restore).equals(action)) {
            // The item is wrapped in a one-element list so a single restore shares send and
            // toTypeIds with the multi-item path.
            send(FileFolderApi.restoreTrashItems(ItemOperatorHelper.toTypeIds(Collections.singletonList(item))), Collections.singletonList(item));
        } else if (getString(R.string.cleanTrash).equals(action) || getString(R.string.delete_record).equals(action)) {
            // Both texts lead to the same confirmed purge, and the question names the item.
            confirmPurge(Collections.singletonList(item), getString(R.string.sure_to_clean_trash, item.name));
        } else {
            // False lets the caller handle actions this presenter does not know.
            return false;
        }
        return true;
    }

    public void handleItemsAction(List<BaseItem> items, String action) {
        if (getString(R.string.restore).equals(action)) {
            send(FileFolderApi.restoreTrashItems(ItemOperatorHelper.toTypeIds(items)), items);
        } else if (getString(R.string.delete).equals(action)) {
            // The question carries the count: three picked items put 3 into
            // sure_to_clean_trash_items.
            confirmPurge(items, getString(R.string.sure_to_clean_trash_items, items.size()));
        }
    }

    private void confirmPurge(final List<BaseItem> items, String question) {
        SimpleDialogBuilder.builder().setTitle(question)
                .setPositiveText(getString(R.string.cleanTrash)).setNegativeText(getString(R.string.cancel))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Any other button only closes the dialog; nothing is sent.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            send(FileFolderApi.purgeTrashItems(ItemOperatorHelper.toTypeIds(items)), items);
                        }
                    }
                }).build().show(getPage().getSupportFragmentManager(), "clean_trash");
    }

    private void send(NetParams<DataTypes.SimpleResponse> params, final List<BaseItem> items) {
        NetEngine.getInstance().request(params).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse result) {
                view.removeItems(items);
                // Picking ends only after a success, so a failed request keeps both the rows and
                // their selection.
                view.onSelectionCleared();
            }

            @Override
            public void onFailure(NetworkException exception) {
                showNetworkError(exception);
            }
        });
    }
}
