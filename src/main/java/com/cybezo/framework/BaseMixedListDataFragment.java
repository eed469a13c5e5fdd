package com.cybezo.framework;

import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.adapter.ListDelegationAdapter;
import adapterdelegates.display.BaseDisplayList;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.mingyuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a list made of parts of different kinds (the home page): the part's rows, each shown by
 * one of the part's adapter delegates. A part that lists data (VIEW_TYPE_LIST) gives its rows
 * through getItemCount and getItem, read as the rows are laid out, and shows them again with
 * notifyDataChanged; a part of one row
 * (VIEW_TYPE_ELEMENT) only makes that row's element in createElement. Once the part's view is
 * there, onLoadFinished tells it that the part is shown; a part that loads its data does so in
 * reloadData.
 */
public abstract class BaseMixedListDataFragment extends BaseFragment {
    public static final int VIEW_TYPE_LIST = 0;
    public static final int VIEW_TYPE_ELEMENT = 1;

    /**
     * A permission the part needs was refused.
     */
    public interface PermissionCallback {
        void onNoPermission(String permission);
    }

    private ListDelegationAdapter<Object> adapter;

    /**
     * Adds the delegates that show the part's rows.
     */
    protected abstract void initAdapterDelegates(List<ListAdapterDelegate> delegates);

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ListDelegationAdapter<Object>() {
            {
                setDisplayList(new PartRows());
            }
        };
        List<ListAdapterDelegate> delegates = new ArrayList<>();
        initAdapterDelegates(delegates);
        for (ListAdapterDelegate delegate : delegates) {
            adapter.addDelegate(delegate);
        }
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewReady(boolean isVisibleToUser, Bundle savedInstanceState) {
        super.onViewReady(isVisibleToUser, savedInstanceState);
        notifyDataChanged(true);
        onLoadFinished(true, savedInstanceState);
    }

    /**
     * The part's view is there and shows its rows; success tells whether they could be shown.
     */
    public void onLoadFinished(boolean success, Bundle data) {
    }

    /**
     * Loads the part's data again; the part then shows it with notifyDataChanged.
     */
    public void reloadData() {
    }

    public int getViewType() {
        return VIEW_TYPE_LIST;
    }

    /**
     * The element of the row at the position of a VIEW_TYPE_ELEMENT part.
     */
    public Object createElement(int position) {
        return null;
    }

    public int getItemCount() {
        return getViewType() == VIEW_TYPE_ELEMENT ? 1 : 0;
    }

    public Object getItem(int position) {
        return createElement(position);
    }

    /**
     * The row that shows the item, -1 when none does.
     */
    public int indexOf(Object item) {
        for (int i = 0; i < getItemCount(); i++) {
            if (item.equals(getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    public void notifyItemChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Shows the rows again as getItemCount and getItem give them when the list is next laid out;
     * changed tells that the rows changed, not only what they show.
     */
    public void notifyDataChanged(boolean changed) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The part's rows as the adapter reads them: getItemCount and getItem at the time.
     */
    private class PartRows extends BaseDisplayList<Object> {
        @Override
        public Object getByDisplayPosition(int position) {
            return getItem(position);
        }

        @Override
        public int displayPosition(Object item) {
            return BaseMixedListDataFragment.this.indexOf(item);
        }

        @Override
        public int getDisplayCount() {
            return BaseMixedListDataFragment.this.getItemCount();
        }

        @Override
        public void display() {
        }

        @Override
        public void insertFooter(Object item) {
            throw new UnsupportedOperationException("A part has no footers");
        }
    }

    /**
     * Tells the user that a permission the part needs was refused.
     */
    public void toastPermission() {
        showToast(getString(R.string.permission_refused));
    }
}
