/*
 * Forwards a tap on a feed row to the fragment's presenter.openFeed, with the fragment as sender
 * for any dialog or screen that opens.
 */
package com.cybezo.folderlist.folderpage.feed;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.model.Feed;

class FeedClickListener implements ItemClickListener<Feed> {
    final ItemFeedListFragment fragment;

    FeedClickListener(ItemFeedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Feed feed, int type) {
        fragment.presenter.openFeed(fragment, feed);
    }
}
