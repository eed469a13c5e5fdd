/*
 * More-button listener on a recent row: it opens the item menu for that entry's file through the
 * fragment's event processor.
 */
package com.cybezo.folderlist.recentlist;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.model.item.RecentItem;

class HomeRecentUseFragment$2 implements ItemClickListener<RecentItem> {
    final HomeRecentUseFragment fragment;

    HomeRecentUseFragment$2(HomeRecentUseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, RecentItem recentItem, int position) {
        this.fragment.eventProcesser.showMoreMenu(recentItem.getFileItem());
    }
}
