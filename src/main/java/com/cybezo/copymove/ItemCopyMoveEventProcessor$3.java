/*
 * Receives the server's reply to a move request made by ItemCopyMoveEventProcessor.moveItems. On
 * success, it gives the type ids in the response and the target location to the listener. On
 * failure, it passes the error to the listener.
 */
package com.cybezo.copymove;

import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;

class ItemCopyMoveEventProcessor$3 implements ItemOperatorHelper.OnItemOperatorCallback<DataTypes.ItemMoveResponse> {
    final ItemCopyMoveEventProcessor processor;
    final SpaceLocation location;

    ItemCopyMoveEventProcessor$3(ItemCopyMoveEventProcessor processor, SpaceLocation location) {
        this.processor = processor;
        this.location = location;
    }

    @Override
    public void onSuccess(DataTypes.ItemMoveResponse data) {
        // Unlike the copy callback, this one does not save the returned items through
        // FileFolderService and does not check data for null.
        if(processor.listener!=null)
            processor.listener.onItemsMoved(location, ItemOperatorHelper.toTypeIds(data.files_and_folders));
    }

    @Override
    public void onFailure(NetworkException e) {
        if(processor.listener!=null)
            processor.listener.onMoveFailed(e);
    }
}
