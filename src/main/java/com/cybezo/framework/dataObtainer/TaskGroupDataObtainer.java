package com.cybezo.framework.dataObtainer;

import android.content.Context;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.network.NetworkException;

import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.ProcessParam;

/**
 * Loads a paged list in the background: the cached list from the local library, and every page of
 * the list from the network (the first page, then the rest page by page).
 */
public abstract class TaskGroupDataObtainer implements ProcessorInterface<Object> {
    /** Items asked for in each page after the first. */
    public static final int PAGE_ITEM_COUNT = 200;
    public final BasePageInterface page;
    /** A network load has been started and its pages have not arrived yet. */
    private volatile boolean refreshing;

    public TaskGroupDataObtainer(BasePageInterface page) {
        this.page = page;
    }

    public BasePageInterface getPage() {
        return page;
    }

    public Context getContext() {
        return page.getContext();
    }

    /**
     * The first page of the list and the list's total count.
     */
    public abstract PageResultInfo loadFirstPage() throws NetworkException;

    /**
     * The pageSize items from offset on.
     */
    public abstract Object fetchPageData(int offset, int pageSize) throws NetworkException;

    /**
     * The pages loaded from the network, in order.
     */
    public abstract void mergeResults(List pageDataList, boolean isRemote);

    /**
     * The cached list has been loaded in the background; refreshing tells whether the network's
     * pages are still to come.
     */
    public abstract void onLoaded(boolean refreshing, boolean async, Object data);

    public void loadData(boolean fromLibrary, boolean fromNetwork) {
        if (fromNetwork) {
            refreshing = true;
            TaskBuilder.getInstance().execute(new TaskGroupDataObtainer$LoadPageItemDataTask(this)
                    .withParam(new ProcessParam("page", 0).put("pageItemCount", PAGE_ITEM_COUNT)));
        }
        if (fromLibrary) {
            TaskBuilder.getInstance().execute(new TaskGroupDataObtainer$LoadSourceFormLibrary(this)
                    .withParam(new ProcessParam("get_form_net", false)));
        }
    }

    /**
     * The pages from page on: from the start, the first page and then pages of pageItemCount items
     * until the total count is reached or a page comes back empty.
     */
    public List<List> loadPageItemData(int page, int pageItemCount) throws NetworkException {
        List<List> pages = new ArrayList<>();
        long total;
        int loaded;
        if (page == 0) {
            PageResultInfo first = loadFirstPage();
            List items = (List) first.data;
            if (items == null) {
                return pages;
            }
            pages.add(items);
            loaded = items.size();
            total = first.totalCount;
        } else {
            loaded = page * pageItemCount;
            total = Long.MAX_VALUE;
        }
        while (loaded < total) {
            List items = (List) fetchPageData(loaded, pageItemCount);
            if (items == null || items.isEmpty()) {
                break;
            }
            pages.add(items);
            loaded += items.size();
        }
        return pages;
    }

    /**
     * Pages from the network go to mergeResults; the cached list goes to onLoaded.
     */
    public void setDataComplete(List<List> data, boolean isNet) {
        if (isNet) {
            refreshing = false;
            mergeResults(data, true);
        } else {
            onLoaded(refreshing, true, data.isEmpty() ? null : data.get(0));
        }
    }

    public void onLoadError(Exception e) {
        refreshing = false;
        if (e instanceof NetworkException) {
            page.handleException((NetworkException) e);
        }
    }
}
