/*
 * Draws ExpandElements as a single text row. The text switches between a collapse label and an
 * expand-all label that carries the element's size. A tap on the row is routed to this delegate's
 * own onItemClick.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

import java.util.List;

/**
 * Shows ExpandElements; a tap on one goes to onItemClick, which the list overrides to expand or
 * shorten itself.
 */
public class ExpandElementDelegate extends ListAdapterDelegate<ExpandElement> implements ItemClickListener<ExpandElement> {
    private final Context context;

    public ExpandElementDelegate(Context context) {
        this.context = context;
        // The delegate registers itself as its own item listener, so a tap on the row reaches
        // onItemClick without any other wiring.
        setItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, ExpandElement item, int position) {
    }

    @Override
    protected Class getDataClass() {
        return ExpandElement.class;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.element_text_row, parent, false)) {
        };
    }

    /**
     * The root view is the TextView itself. For example, expand false with size 12 shows
     * element_expand_all formatted with 12, while expand true shows element_collapse and size is
     * not used.
     */
    @Override
    protected void onBindItem(ExpandElement item, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((TextView) holder.itemView).setText(item.expand ? context.getString(R.string.element_collapse) : context.getString(R.string.element_expand_all, item.size));
    }
}
