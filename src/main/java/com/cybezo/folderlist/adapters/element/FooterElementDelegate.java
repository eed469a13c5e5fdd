/*
 * Draws FooterElements as one muted line of text.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

import java.util.List;

/**
 * Shows FooterElements.
 */
public class FooterElementDelegate extends ListAdapterDelegate<FooterElement> {
    private final Context context;

    public FooterElementDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getDataClass() {
        return FooterElement.class;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // This uses the same element_text_row layout as ExpandElementDelegate. The muted colour
        // does not depend on the item, so it is set once here and bind only sets the text.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.element_text_row, parent, false);
        view.setTextColor(context.getResources().getColor(R.color.element_sub_text));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void onBindItem(FooterElement item, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((TextView) holder.itemView).setText(item.text);
    }
}
