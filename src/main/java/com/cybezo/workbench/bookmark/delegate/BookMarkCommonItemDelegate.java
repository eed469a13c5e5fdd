/*
 * Draws the fallback bookmark row: the bookmark_item layout with an icon from getIcon and the
 * item's name. accepts takes only BookMarkItems that match none of the BookMarkType values.
 * Subclasses override accepts and getIcon to reuse the same layout for one type each.
 */
package com.cybezo.workbench.bookmark.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;

/**
 * The row of a bookmark of a kind that has no row of its own: its name under a plain icon.
 */
public class BookMarkCommonItemDelegate extends BookMarkBaseItemDelegate {

    public BookMarkCommonItemDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean accepts(Object item) {
        // isType is given every BookMarkType value, so only items whose type matches none of them
        // are taken.
        return item instanceof BookMarkItem && !((BookMarkItem) item).isType(BookMarkType.values());
    }

    /**
     * Hook for subclasses; this class returns the default file icon.
     */
    protected int getIcon() {
        return R.drawable.vector_type_file_default;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.bookmark_item, parent, false)) {
        };
    }

    @Override
    protected void bindItem(BookMarkItem item, int position, RecyclerView.ViewHolder holder) {
        ((ImageView) holder.itemView.findViewById(R.id.bookmark_icon)).setImageResource(getIcon());
        ((TextView) holder.itemView.findViewById(R.id.bookmark_name)).setText(item.name);
    }
}
