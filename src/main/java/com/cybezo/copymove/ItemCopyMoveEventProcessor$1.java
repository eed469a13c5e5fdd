/*
 * Receives the server's reply to a copy request made by ItemCopyMoveEventProcessor.copyItems. On
 * success, it turns the response into items, saves them through FileFolderService and gives their
 * type ids, with the target location, to the listener. On failure, it passes the error to the
 * listener.
 */
package com.cybezo.copymove;

import com.cybezo.coredata.FileFolderService;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;

import java.util.ArrayList;

class ItemCopyMoveEventProcessor$1 implements ItemOperatorHelper.OnItemOperatorCallback<DataTypes.ItemMoveResponse> {
    final ItemCopyMoveEventProcessor processor;
    final SpaceLocation location;

    ItemCopyMoveEventProcessor$1(ItemCopyMoveEventProcessor processor, SpaceLocation location) {
        this.processor = processor;
        this.location = location;
    }

    @Override
    public void onSuccess(DataTypes.ItemMoveResponse data) {
        // When there is no listener or the response is null, nothing is saved and the listener is
        // not called.
        if(processor.listener!=null&&data!=null)
        {
            ArrayList<BaseItem> items = data.toItemList();
            FileFolderService.getInstance().saveItems(items);
            // The type ids come from the items in the response, which are the new copies, not the
            // type ids that were sent in the request.
            processor.listener.onItemsCopied(location, ItemOperatorHelper.toTypeIds(items));
        }

    }

    @Override
    public void onFailure(NetworkException e) {
        if(processor.listener!=null)
            processor.listener.onCopyFailed(e);
    }
}
