package com.cybezo.search.common;

import android.text.TextUtils;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.network.NetworkException;

import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * Runs a search page's searches: a new keyword starts again from page 1 (the page's list shows
 * loadCache meanwhile), loadMore asks for the next page. Each page is asked for off the main
 * thread (requestSearch) and its rows go into the page's list; answers for an older keyword are
 * dropped. The hooks tell the page how a search goes.
 */
public abstract class BaseSearchCore {
    SearchBaseFragment page;
    private String keywords = "";
    private int nextPage = 1;
    private boolean hasNext;
    private boolean loading;

    protected abstract ISearchResult requestSearch(String keywords, int page) throws NetworkException;

    /**
     * The rows shown when a new search starts; none by default.
     */
    public List<BaseItem> loadCache() {
        return null;
    }

    public void search(String keywords) {
        this.keywords = keywords;
        hasNext = false;
        page.getSearchAdapter().setItems(loadCache());
        page.setLoadFinished(false);
        if (TextUtils.isEmpty(keywords)) {
            loading = false;
            page.setIsLoading(false);
            page.showEmptyView(false);
            return;
        }
        onSearchStarted(false, false);
        request(keywords, 1);
    }

    public void loadMore() {
        if (!loading && hasNext) {
            onSearchStarted(false, true);
            request(keywords, nextPage);
        }
    }

    private void request(final String keywords, final int pageNumber) {
        loading = true;
        TaskBuilder.getInstance().execute(new BaseProcessable<ISearchResult>() {
            @Override
            protected ISearchResult doInBackground(ProcessParam param) throws Exception {
                return requestSearch(keywords, pageNumber);
            }

            @Override
            protected void onSuccess(ProcessParam param, ISearchResult result) {
                if (!keywords.equals(BaseSearchCore.this.keywords) || page.isPageClosed()) {
                    return;
                }
                loading = false;
                List data = result != null ? result.getData() : null;
                if (pageNumber == 1) {
                    page.getSearchAdapter().setItems(data);
                } else {
                    page.getSearchAdapter().addItems(data);
                }
                hasNext = result != null && result.pageNumber() < result.pageCount();
                nextPage = pageNumber + 1;
                page.setIsLoading(false);
                onSearchCompleted(keywords, nextPage, hasNext ? 1 : 0);
                onLoadFinished(hasNext, hasNext && page.supportsLoadMore());
            }

            @Override
            protected void onError(Exception e) {
                if (!keywords.equals(BaseSearchCore.this.keywords) || page.isPageClosed()) {
                    return;
                }
                loading = false;
                page.setIsLoading(false);
                if (e instanceof NetworkException) {
                    onSearchError(keywords, pageNumber, (NetworkException) e);
                }
            }
        });
    }

    /**
     * A search starts: from the cache (isLocalSearch) or the server, for its first page or a later
     * one (isOverLimit).
     */
    protected void onSearchStarted(boolean isLocalSearch, boolean isOverLimit) {
        if (!isLocalSearch && !isOverLimit) {
            page.setIsLoading(true);
        }
    }

    /**
     * A page of results is in the list; hasMore is 1 when another page can be asked for.
     */
    protected void onSearchCompleted(String keywords, int nextPage, int hasMore) {
        page.showEmptyView(page.getSearchAdapter().getDataCount() == 0);
    }

    protected void onSearchError(String keywords, int page, NetworkException e) {
        this.page.handleException(e);
    }

    /**
     * After each page: whether there is a next one, and whether the page will load it.
     */
    protected void onLoadFinished(boolean hasNext, boolean needLoadMore) {
        if (!hasNext) {
            page.setLoadFinished(true);
        }
    }
}
