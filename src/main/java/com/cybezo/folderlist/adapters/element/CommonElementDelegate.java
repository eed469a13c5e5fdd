/*
 * Draws a CommonElement into the element_common layout: it sets the icon and title, then shows or
 * removes the arrow and the bottom line according to the element's two flags.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

import java.util.List;

/**
 * Shows CommonElements.
 */
public class CommonElementDelegate extends ListAdapterDelegate<CommonElement> {
    private final Context context;

    public CommonElementDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getDataClass() {
        // This is the item class this delegate handles.
        return CommonElement.class;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.element_common, parent, false)) {
        };
    }

    @Override
    protected void onBindItem(CommonElement item, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((ImageView) holder.itemView.findViewById(R.id.element_icon)).setImageResource(item.icon);
        ((TextView) holder.itemView.findViewById(R.id.element_title)).setText(item.title);
        // GONE frees the arrow's space rather than leaving a gap. Both flags are applied on every
        // bind, so a reused row never keeps the previous element's arrow or line.
        holder.itemView.findViewById(R.id.element_arrow).setVisibility(item.showArrow ? View.VISIBLE : View.GONE);
        holder.itemView.findViewById(R.id.element_line).setVisibility(item.showDivider ? View.VISIBLE : View.GONE);
    }
}
