package com.cybezo.folderlist.property;

import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;

/**
 * The server's copy of the item: shown in full on the UI thread; an error goes to the screen.
 */
class ItemPropertyActivity$2 implements ItemOperatorHelper.OnItemOperatorCallback<FileItem> {
    final ItemPropertyActivity activity;

    ItemPropertyActivity$2(ItemPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(FileItem item) {
        activity.runOnUiThread(new ItemPropertyActivity$2$1(this, item));
    }

    @Override
    public void onFailure(final NetworkException exception) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.handleException(exception);
            }
        });
    }
}
