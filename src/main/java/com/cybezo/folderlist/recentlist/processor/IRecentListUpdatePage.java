package com.cybezo.folderlist.recentlist.processor;

import com.cybezo.model.item.RecentItem;

import java.util.List;

/**
 * A page that lists the user's recent files.
 */
public interface IRecentListUpdatePage {
    /**
     * The server's list arrived, the latest first (null: none).
     */
    void onRecentListLoaded(List<RecentItem> recentItems, boolean hasMore);
}
