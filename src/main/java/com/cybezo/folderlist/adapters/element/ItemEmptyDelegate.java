/*
 * Draws ItemEmptyDelegate.Element as a single muted text row, with the element's icon placed above
 * the text.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

import java.util.List;

/**
 * The row a card shows in place of its rows when it has none: a text, with an icon above it if
 * one is given.
 */
public class ItemEmptyDelegate extends ListAdapterDelegate<ItemEmptyDelegate.Element> {

    /**
     * The icon may be null, which leaves the row as text only.
     */
    public static class Element {
        public final Drawable icon;
        public final String text;

        public Element(Drawable icon, String text) {
            this.icon = icon;
            this.text = text;
        }
    }

    private final Context context;

    public ItemEmptyDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getDataClass() {
        return Element.class;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.element_text_row, parent, false);
        // The colour is the same for every empty row, so it is set once at creation.
        view.setTextColor(context.getResources().getColor(R.color.element_sub_text));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void onBindItem(Element item, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        TextView view = (TextView) holder.itemView;
        view.setText(item.text);
        // The icon goes in the top compound slot at its intrinsic size. A null icon clears any
        // icon a reused row still holds.
        view.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
    }
}
