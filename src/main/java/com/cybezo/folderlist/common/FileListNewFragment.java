/*
 * Base list fragment that others extend to show folder items in a RecyclerView with dividers, a
 * pull-to-refresh layout and a page container for loading and empty states. onCreateView inflates
 * the layout, builds the adapter from the delegates a subclass supplies in addDelegates, stores
 * it, and only then calls the setupViews hook. Item events from IItemEventUpdate go to that
 * adapter: additions are posted to the UI thread, while updates and deletions run on the caller's
 * thread, and deletions also refresh the empty and loading state.
 */
package com.cybezo.folderlist.common;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class FileListNewFragment extends BaseFragment implements IItemEventUpdate {
    private RecyclerView recyclerView;
    private CustomRefreshLayout refreshLayout;
    protected PageContainer pageContainer;
    public final String tag = "FileListFragment";
    public FileListAdapterNew adapter;

    protected View inflateContent(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_filelist, null);
        pageContainer = (PageContainer) rootView.findViewById(R.id.pageContentContainer);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // initAdapter also stores the adapter in the field, so the item callbacks below depend on
        // onCreateView having run first.
        recyclerView.setAdapter(initAdapter());
        refreshLayout = (CustomRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        return rootView;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflateContent(inflater);
        // Runs after inflateContent so subclasses receive views that are already set up.
        setupViews(recyclerView, refreshLayout);
        return rootView;

    }

    @Override
    protected String getFragmentTag() {
        // Uses the literal base class, so every subclass reports the same tag, of the form "class
        // " plus the qualified name.
        return FileListNewFragment.class.toString();
    }

    protected void setupViews(RecyclerView recyclerView, CustomRefreshLayout refreshLayout) {
    }

    public void setAdapter(FileListAdapterNew adapter) {
        this.adapter = adapter;
    }

    protected abstract void addDelegates(ArrayList<AdapterDelegate> delegates);

    /**
     * When forced or when the list is not empty, applies the empty state and
     * stops the loading indicators.
     */
    public void updateLoadingState(boolean isLoading, boolean emptyAnable) {

        // Both tests are the same condition; for example (false, true) changes nothing, while
        // (false, false) clears the empty state and stops both indicators.
        if (isLoading || !emptyAnable) {
            setEmptyState(emptyAnable);
        }
        if (!emptyAnable || isLoading) {
            pageContainer.setIsLoading(false);
            getRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    public void onItemsUpdated(BaseItem... items) {
        // Each item is handed to the adapter one at a time, in argument order.
        for (BaseItem item : items) {
            updateItem(item);
        }

    }

    private void updateItem(BaseItem item) {
        adapter.updateItem(item);
    }

    public void setEmptyState(boolean isEmpty) {
        // Guarded so a call before the view is inflated does nothing.
        if (pageContainer != null)
            pageContainer.setIsEmpty(isEmpty);
    }

    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), true);
    }

    protected void postItemsToUi(final ArrayList<BaseItem> items) {
        // Appends are posted to the UI thread, so onItemsAdded may be called from a background thread,
        // but the items show up after it returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.appendItems(items);
            }
        });
    }

    @Override
    public void onItemsAdded(BaseItem... item) {
        if (item != null && item.length > 0) {
            // Null or empty arrays are ignored; the items are copied into a fresh list that the
            // posted runnable keeps.
            ArrayList<BaseItem> items = new ArrayList<>();
            for (BaseItem i : item) {
                items.add(i);
            }
            postItemsToUi(items);
        }
    }

    @Override
    public void onItemsDeleted(BaseItem... item) {
        // Unlike onItemsAdded, removal runs on the calling thread. Passing true then applies the empty
        // state from the adapter's new size and stops the loading indicators.
        adapter.removeItems(Arrays.asList(item));
        updateLoadingState(true, adapter.isEmpty());
    }

    public FileListAdapterNew getAdapter() {
        return adapter;
    }


    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected FileListAdapterNew initAdapter() {
        FileListAdapterNew adapter = createAdapter();
        ArrayList<AdapterDelegate> delegates = new ArrayList<>();
        // Delegates are registered on the adapter in the order the subclass added them.
        addDelegates(delegates);
        for (AdapterDelegate delegate : delegates) {
            adapter.addDelegate(delegate);
        }
        setAdapter(adapter);
        return adapter;
    }

}
