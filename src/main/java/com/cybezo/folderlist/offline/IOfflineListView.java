/*
 * Contract for a list view on top of the offline event callbacks: it clears the list, shows loaded
 * offline items and drops removed items.
 */
package com.cybezo.folderlist.offline;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.OfflineItem;

import java.util.List;

public interface IOfflineListView extends IOfflineEventView {
    void clearList();

    void showList(List<OfflineItem> data);

    void onItemsRemoved(BaseItem[] items);
}
