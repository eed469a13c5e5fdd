/*
 * Shows a loading row: it inflates element_loading for each LoadingElement and binds nothing,
 * since the row is the same for every item.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.mingyuan.R;

import java.util.List;

/**
 * The row a card shows while its rows load: a spinner.
 */
public class ItemLoadingDelegate extends ListAdapterDelegate<ItemLoadingDelegate.LoadingElement> {

    /**
     * It carries no data; its class is the one getDataClass returns.
     */
    public static class LoadingElement {
    }

    private final Context context;

    public ItemLoadingDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getDataClass() {
        return LoadingElement.class;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.element_loading, parent, false)) {
        };
    }

    /**
     * This is left empty because the spinner layout has nothing that varies per item.
     */
    @Override
    protected void onBindItem(LoadingElement item, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
    }
}
