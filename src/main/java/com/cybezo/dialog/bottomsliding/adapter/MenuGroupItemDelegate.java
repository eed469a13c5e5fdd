/*
 * Draws the header row that addGroup inserts before a group's rows, as a single text view.
 */
package com.cybezo.dialog.bottomsliding.adapter;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.mingyuan.R;

import java.util.List;

/**
 * The header row of a group of menu rows.
 */
public class MenuGroupItemDelegate extends ListAdapterDelegate<MenuItemBean> {
    private final Context context;

    public MenuGroupItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public boolean matchesDataType(Object data) {
        // Matches on the group type alone, so any MenuItemBean subclass marked as a group is drawn
        // here.
        return data instanceof MenuItemBean && ((MenuItemBean) data).menuType == MenuItemBean.MenuType.group;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.bottom_sliding_item_group, parent, false)) {
        };
    }

    @Override
    protected void onBindItem(MenuItemBean item, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // The row layout's root is the text view itself, so the whole row is styled by the item's
        // text settings.
        BottomSlidingNewDialog.ViewHolderBinder.bindText((TextView) holder.itemView, item);
    }
}
