/*
 * Gives every bookmark row kind the same shell inside a list adapter. matchesDataType defers to
 * the subclass's accepts. onCreateViewHolder wraps the subclass's holder in a SwipeViewHolder.
 * onBindItem sets the single remove button, wires the two optional listeners and then lets the
 * subclass bind its content holder. Both listeners are read at bind time, so they must be set
 * before rows are bound.
 */
package com.cybezo.workbench.bookmark.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.mingyuan.R;
import com.cybezo.model.bookmark.BookMarkItem;

import java.util.Collections;
import java.util.List;

/**
 * A row kind of the frequently used list: the subclass makes and binds the row, which this class
 * wraps in a swipe menu holding "remove from frequently used" and makes tappable.
 */
public abstract class BookMarkBaseItemDelegate extends ListAdapterDelegate<BookMarkItem> {
    private final Context context;
    /**
     * When null, each bound row has its click listener cleared.
     */
    private ItemClickListener<BookMarkItem> onItemClickListener;
    /**
     * When null, no menu click listener is attached to the row at bind time.
     */
    private OnSwipeMenuClickListener<BookMarkItem> swipeMenuClickListener;

    public BookMarkBaseItemDelegate(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract boolean accepts(Object item);

    protected abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    protected abstract void bindItem(BookMarkItem item, int position, RecyclerView.ViewHolder holder);

    public void setOnItemClickListener(ItemClickListener<BookMarkItem> listener) {
        onItemClickListener = listener;
    }

    public void setOnSwipeMenuClickListener(OnSwipeMenuClickListener<BookMarkItem> listener) {
        swipeMenuClickListener = listener;
    }

    /**
     * The divider under the row.
     */
    public Drawable getItemDivider(BookMarkItem item, Drawable divider) {
        return divider;
    }

    @Override
    public boolean matchesDataType(Object data) {
        return accepts(data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The subclass's holder becomes swipeHolder.contentHolder, which onBindItem hands back to
        // bindItem.
        return new SwipeViewHolder(context, parent, createViewHolder(parent));
    }

    @Override
    protected void onBindItem(final BookMarkItem item, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // The cast holds because every holder this delegate creates is a SwipeViewHolder.
        SwipeViewHolder swipeHolder = (SwipeViewHolder) holder;
        // The menu is rebuilt on each bind with one button labelled delete_common_use. This is the
        // same string BookMarkPresenter.handleMenuClick matches to unmark an item.
        swipeHolder.setMenuItems(Collections.singletonList(new MenuItemBean(context.getString(R.string.delete_common_use))
                .setTextColor(ContextCompat.getColor(context, R.color.white))
                .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use))));
        if (swipeMenuClickListener != null) {
            swipeHolder.setOnMenuClickListener(item, swipeMenuClickListener);
        }
        // Passing null when no listener is set clears any click listener left on a recycled row.
        // item and pos are captured at bind time.
        swipeHolder.itemView.setOnClickListener(onItemClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, item, pos);
            }
        });
        // The content is bound last, after the shell's menu and listeners are in place.
        bindItem(item, pos, swipeHolder.contentHolder);
    }
}
