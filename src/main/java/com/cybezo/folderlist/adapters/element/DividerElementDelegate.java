/*
 * Builds divider rows in code, with no layout file. Each row is a full-width FrameLayout holding
 * one coloured band view, and every bind sets that band's height and side margins from the
 * DividerElement.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.mingyuan.R;

import java.util.List;

/**
 * Shows DividerElements.
 */
public class DividerElementDelegate extends ListAdapterDelegate<DividerElement> {
    private final Context context;

    public DividerElementDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getDataClass() {
        return DividerElement.class;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        FrameLayout row = new FrameLayout(context);
        // The row wraps its content, so its height is the band's height.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View band = new View(context);
        band.setBackgroundResource(R.color.element_divider);
        row.addView(band);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    protected void onBindItem(DividerElement item, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // This relies on the band being child 0, the only child added in onCreateViewHolder.
        View band = ((ViewGroup) holder.itemView).getChildAt(0);
        // A height of 0 or less falls back to the element_divider_height dimension. For example,
        // new DividerElement() gives a full-width line of that default height, while (24, 16, 16)
        // gives a 24 px band inset 16 px on each side.
        int height = item.height > 0 ? item.height : context.getResources().getDimensionPixelSize(R.dimen.element_divider_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Margins are in pixels; the top and bottom margins are always zero.
        params.setMargins(item.marginLeft, 0, item.marginRight, 0);
        band.setLayoutParams(params);
    }
}
