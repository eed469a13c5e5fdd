/*
 * Obtainer for the home recent card, asking for three items. A non-null result, even an empty one,
 * replaces the card's rows through onRecentListLoaded. A null result only calls
 * notifyDataChanged(false), so the loading flag keeps its value.
 */
package com.cybezo.folderlist.recentlist;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.item.RecentItem;

import java.util.List;

class HomeRecentUseFragment$1 extends GetRecentTaskDataObtainer {
    final HomeRecentUseFragment fragment;

    HomeRecentUseFragment$1(HomeRecentUseFragment fragment, BasePageInterface target, int count) {
        super(target, count);
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(boolean success, List<RecentItem> items) {
        if (items != null) {
            this.fragment.onRecentListLoaded(items, true);
        } else {
            this.fragment.notifyDataChanged(false);
        }
    }
}
