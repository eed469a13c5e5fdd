/*
 * Loads the bookmark list for the fragment from either the local BookMarkService cache or the
 * server, and passes each result to the view through notifyDataLoaded. loadFromLibrary reads the
 * cache. loadFromNetwork fetches the server list, replaces the whole cache with it and returns it
 * sorted newest first.
 */
package com.cybezo.workbench.bookmark;

import com.cybezo.coredata.BookMarkService;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.BookmarkApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.sort.Sort;
import com.cybezo.workbench.bookmark.view.IBookMarkListView;

import java.util.Collections;
import java.util.List;

/**
 * 常用工作台列表
 */
public class BookMarkListObtainer extends TaskDataObtainer {
    private final IBookMarkListView view;

    public BookMarkListObtainer(BasePageInterface page, final IBookMarkListView view) {
        super(page);
        this.view = view;
    }

    public List<BookMarkItem> getCachedList() {
        return BookMarkService.getInstance(getContext()).getBookMarks();
    }

    @Override
    public void onDataReceived(boolean isLocal, Object data) {
        notifyDataLoaded(isLocal, (List) data);
    }

    /**
     * finishRefresh runs for any network result but for a local result only when it has items, so
     * an empty cache keeps the loading state until the server answers. showBookMarks still gets
     * the data, which may be null.
     */
    public void notifyDataLoaded(boolean isLocal, List<BookMarkItem> data) {
        if (!isLocal || (data != null && !data.isEmpty())) {
            view.finishRefresh();
        }
        view.showBookMarks(isLocal, data);
    }

    @Override
    public void refreshData(boolean needMerge, boolean useNetwork) {
        super.refreshData(needMerge, useNetwork);
    }

    public List<BookMarkItem> fetchFromNetwork() {
        try {
            DataTypes.BookMarkListResponse response = NetEngine.getInstance().request(BookmarkApi.listBookMarks(100)).execute();
            if (response.success) {
                BookMarkService service = BookMarkService.getInstance(getContext());
                // The cache is cleared on every successful answer, even when the list is null, so
                // an empty server answer empties the cache. Items are saved before sorting, so the
                // cache keeps the server's order.
                service.clearBookMarks();
                if (response.frequent_used_items != null) {
                    service.saveBookMarks(response.frequent_used_items);
                }
                if (response.frequent_used_items != null) {
                    Collections.sort(response.frequent_used_items, sorter.getComparator());
                }
                return response.frequent_used_items;
            }
        } catch (NetworkException e) {
            handleException(e);
        }
        // A failed answer or a NetworkException returns null and leaves the cache unchanged. The
        // exception goes to handleException.
        return null;
    }

    /**
     * Orders bookmarks by created_at, newest first. This is the same key that the fragment's
     * findInsertPosition uses.
     */
    private Sort<BookMarkItem> sorter = new Sort<BookMarkItem>(Sort.Type.time, Sort.Order.desc) {
        @Override
        public long getIndex(BookMarkItem data) {
            return data.getCreated_at();
        }
    };

    @Override
    public Object loadFromNetwork() {
        return fetchFromNetwork();
    }

    @Override
    public Object loadFromLibrary() {
        return getCachedList();
    }
}
