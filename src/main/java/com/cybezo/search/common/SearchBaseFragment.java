/*
 * Ties a search core to a result list. onCreate makes the core and points it back at this page,
 * and the core then drives the list through getSearchAdapter, setIsLoading, showEmptyView and
 * setLoadFinished. onCreateView builds a new adapter and lets the subclass add its delegates
 * before the list gets it. The scroll listener asks the core for more only while loadFinished is
 * false, and the core ignores the call while a page is loading or when none is left.
 */
package com.cybezo.search.common;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.common.Blankpage;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.widget.view.PageContainer;

/**
 * A page of search results: its search core (createSearchCore) finds the rows, the delegates that
 * the page sets up show them. Pages that support it load the next page when the list is scrolled
 * to its end.
 */
public abstract class SearchBaseFragment extends BaseFragment {
    protected BaseSearchCore searchCore;
    private BaseSearchableAdapter adapter;
    private PageContainer pageContainer;
    /**
     * Cleared by each new search and set when the core finds no next page.
     */
    private boolean loadFinished;

    protected abstract BaseSearchCore createSearchCore();

    protected abstract void setupItemDelegates(BaseSearchableAdapter adapter);

    protected boolean isInstantSearch() {
        return false;
    }

    protected boolean supportsLoadMore() {
        return false;
    }

    /**
     * Public so the search table in another package can ask; it returns isInstantSearch.
     */
    public boolean searchesAsTyped() {
        return isInstantSearch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The core exists before any view, and its page field is set only here.
        searchCore = createSearchCore();
        searchCore.page = this;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_page, null);
        pageContainer = (PageContainer) view.findViewById(R.id.pageContentContainer);
        pageContainer.setEmptyPage(Blankpage.create(getActivity(), getString(R.string.no_search_result)));
        adapter = new BaseSearchableAdapter();
        // The subclass adds its delegates before the adapter is attached to the list.
        setupItemDelegates(adapter);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Runs on any scroll once the last row shows: with 20 rows, a last visible
                // position of 19 >= 19 calls loadMore, and an empty list never does.
                if (supportsLoadMore() && !loadFinished && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    searchCore.loadMore();
                }
            }
        });
        return view;
    }

    public BaseSearchCore getSearchCore() {
        return searchCore;
    }

    public BaseSearchableAdapter getSearchAdapter() {
        return adapter;
    }

    protected void setIsLoading(boolean loading) {
        pageContainer.setIsLoading(loading);
    }

    protected void showEmptyView(boolean empty) {
        pageContainer.setIsEmpty(empty);
    }

    /**
     * No more pages: the end of the list loads nothing more.
     */
    protected void setLoadFinished(boolean finished) {
        loadFinished = finished;
    }
}
