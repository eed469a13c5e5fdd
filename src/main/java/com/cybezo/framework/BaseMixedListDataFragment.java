package com.cybezo.framework;

import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.adapter.ListDelegationAdapter;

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
 * through getItemCount and getItem and shows them again with notifyDataChanged; a part of one row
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
        adapter = new ListDelegationAdapter<>();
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
        return adapter != null ? adapter.getItems().indexOf(item) : -1;
    }

    public void notifyItemChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Shows the rows again: when changed, the rows are taken anew from getItem; otherwise the rows
     * there are bound again.
     */
    public void notifyDataChanged(boolean changed) {
        if (adapter == null) {
            return;
        }
        if (changed) {
            List<Object> rows = new ArrayList<>();
            for (int i = 0; i < getItemCount(); i++) {
                rows.add(getItem(i));
            }
            adapter.setItems(rows);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tells the user that a permission the part needs was refused.
     */
    public void toastPermission() {
        showToast(getString(R.string.permission_refused));
    }
}
