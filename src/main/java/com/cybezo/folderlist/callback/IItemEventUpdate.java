package com.cybezo.folderlist.callback;

import com.cybezo.model.item.BaseItem;

/**
 * A page told of what happened to items elsewhere (created, changed, deleted), so that its list
 * follows. The calls may come from a worker thread.
 */
public interface IItemEventUpdate {
    void onItemsAdded(BaseItem... items);

    void onItemsUpdated(BaseItem... items);

    void onItemsDeleted(BaseItem... items);
}
