/*
 * Binds every menu row that is not a group header. The adapter asks matchesDataType which delegate
 * owns an item, then this delegate inflates the row and fills its icon, text and background from
 * the MenuItemBean.
 */
package com.cybezo.dialog.bottomsliding.adapter;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.mingyuan.R;

import java.util.List;

/**
 * A plain menu row: its icon, if any, and its text. Any row that is not a group header.
 */
public class MenuNormalItemDelegate extends ListAdapterDelegate<MenuItemBean> {
    protected final Context context;

    public MenuNormalItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public boolean matchesDataType(Object data) {
        // Any MenuItemBean qualifies unless its menuType is group, so a menu type other than group
        // falls to this row; objects of other classes never match.
        return data instanceof MenuItemBean && ((MenuItemBean) data).menuType != MenuItemBean.MenuType.group;
    }

    protected int getLayout() {
        return R.layout.bottom_sliding_item_normal;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The row is
        // inflated unattached so that the RecyclerView adds it itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(getLayout(), parent, false)) {
        };
    }

    @Override
    protected void onBindItem(MenuItemBean item, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.menu_icon);
        // An imageResNormal of 0 means no icon, so the view is hidden instead of keeping an image
        // from an earlier bind of a recycled holder.
        icon.setVisibility(item.imageResNormal == 0 ? View.GONE : View.VISIBLE);
        if (item.imageResNormal != 0) {
            icon.setImageResource(item.imageResNormal);
        }
        BottomSlidingNewDialog.ViewHolderBinder.bindText((TextView) holder.itemView.findViewById(R.id.menu_text), item);
        holder.itemView.setBackgroundColor(item.bgColor);
        // A disabled row gets a null click listener, so taps on it reach no listener.
        if (!item.enable) {
            holder.itemView.setOnClickListener(null);
        }
    }
}
