/*
 * Shows each Collaber as a contact row through CollaberItemHolder. getDataClass tells the
 * delegating adapter which items belong to this delegate.
 */
package com.cybezo.folderlist.adapters;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.listener.MenuItemOperateInterface;
import com.cybezo.folderlist.holder.CollaberItemHolder;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Collaber;

import java.util.List;

/**
 * A collaborator's row: the person, group or department with its role. A page that lists them
 * carries out its menu rows in onMenuItemClick.
 */
public class CollaberAdapterDelegate extends ListAdapterDelegate<Collaber> implements MenuItemOperateInterface {
    protected final Context context;

    public CollaberAdapterDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getDataClass() {
        return Collaber.class;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Each row uses the contact_item layout, inflated unattached so that the RecyclerView adds
        // it.
        return new CollaberItemHolder(LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false));
    }

    /**
     * Binds the row from the Collaber alone, passing null as the second argument to bindCollaber.
     */
    @Override
    protected void onBindItem(Collaber item, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((CollaberItemHolder) holder).bindCollaber(item, null);
    }

    /**
     * Returns false for every menu row, so this delegate itself handles none of them.
     */
    @Override
    public boolean onMenuItemClick(MenuItemBean menuItemBean, View anchorView, Object object) {
        return false;
    }
}
