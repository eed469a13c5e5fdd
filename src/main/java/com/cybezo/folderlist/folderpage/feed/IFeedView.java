package com.cybezo.folderlist.folderpage.feed;

import com.cybezo.folderlist.folderpage.mvp.IJumpPreviewView;
import com.cybezo.model.Feed;

import java.util.List;

/**
 * A page of an item's feed: a first page (page 0) replaces the list, a later one is added to it.
 * The calls come off the UI thread.
 */
public interface IFeedView extends IJumpPreviewView {
    void showFeeds(List<Feed> feeds, long page);

    void appendFeeds(List<Feed> feeds, long page);

    void hideLoading();

    /**
     * Leaves the feed, which the user may not see.
     */
    void goBack();
}
