/*
 * Draws CheckableMenuItemBean rows: the text through the shared bindText, then a mark that is
 * visible only when the row is checked.
 */
package com.cybezo.dialog.bottomsliding.adapter;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.common.CheckableMenuItemBean;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.mingyuan.R;
import com.cybezo.sort.Sort;

import java.util.List;

/**
 * A menu row with a check mark; a checked sortable row also shows its order.
 */
public class CheckableMenuItemDelegate extends ListAdapterDelegate<MenuItemBean> {
    private final Context context;

    public CheckableMenuItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public boolean matchesDataType(Object data) {
        return data instanceof CheckableMenuItemBean;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.bottom_sliding_item_checkable, parent, false)) {
        };
    }

    @Override
    protected void onBindItem(MenuItemBean item, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        CheckableMenuItemBean checkable = (CheckableMenuItemBean) item;
        BottomSlidingNewDialog.ViewHolderBinder.bindText((TextView) holder.itemView.findViewById(R.id.menu_text), item);
        TextView mark = (TextView) holder.itemView.findViewById(R.id.menu_check);
        // INVISIBLE keeps the space the mark takes, so checking a row leaves the rest of its
        // layout in place.
        mark.setVisibility(checkable.checked ? View.VISIBLE : View.INVISIBLE);
        // Shows a plain check unless the row is sortable and has an order. In that case asc picks
        // the ascending text and any other order picks the descending one. A sortable row whose
        // order is null still shows the plain check.
        mark.setText(!checkable.sortable || checkable.order == null ? R.string.menu_checked
                : checkable.order == Sort.Order.asc ? R.string.menu_order_asc : R.string.menu_order_desc);
        holder.itemView.setSelected(checkable.checked);
        // A disabled row loses its click listener, so tapping it reaches no callback.
        if (!item.enable) {
            holder.itemView.setOnClickListener(null);
        }
    }
}
