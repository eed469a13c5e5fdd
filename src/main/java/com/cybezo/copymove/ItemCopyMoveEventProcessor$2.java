/*
 * Receives the server's answer on whether a move into the chosen folder is allowed and applies it
 * to the move button.
 */
package com.cybezo.copymove;

import android.view.View;

import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.network.NetworkException;

class ItemCopyMoveEventProcessor$2 implements ItemOperatorHelper.OnItemOperatorCallback<Boolean> {
    final ItemCopyMoveEventProcessor processor;
    final View view;

    ItemCopyMoveEventProcessor$2(ItemCopyMoveEventProcessor processor, View view) {
        this.processor = processor;
        this.view = view;
    }

    @Override
    public void onSuccess(final Boolean moveEnabled) {
        // The view update goes through runOnUiThread on the page, because the view must be changed
        // on the UI thread.
        processor.getPage().runOnUiThread(new ItemCopyMoveEventProcessor$2$1(this, moveEnabled));
    }

    /**
     * On failure, the view keeps whatever enabled state it had before.
     */
    @Override
    public void onFailure(NetworkException e) {

    }
}
