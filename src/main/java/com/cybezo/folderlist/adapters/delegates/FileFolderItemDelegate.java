/*
 * Binds each BaseItem of a folder list into a SwipeViewHolder that wraps a FileInfoHolder holding
 * the row's content. FileListAdapterNew calls setOperable when it adds this delegate, and the page
 * sets the more and swipe listeners. onBindItem reads all three at every bind. It refreshes the
 * content from the item and the stored user info, then turns the more button and the swipe menu on
 * or off for this item.
 */
package com.cybezo.folderlist.adapters.delegates;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.ItemMenuCreator;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.utils.SettingProvider;

import java.util.List;

/**
 * The row of a file or folder in a folder list: name, size and time (or the no-permission text),
 * thumbnail or type icon, the offline badge and the tags. An operable row also has the item's
 * menu, behind its more button and as a swipe menu, with the actions its permissions allow.
 */
public class FileFolderItemDelegate extends ListAdapterDelegate<BaseItem> implements FileListAdapterNew.OperableDelegate {
    private final Context context;
    /**
     * Loaded once and shared by every row that this delegate binds.
     */
    private final Drawable divider;
    /**
     * Stays true until FileListAdapterNew passes its own flag through setOperable.
     */
    private boolean operable = true;
    private ItemClickListener<BaseItem> onMoreClickListener;
    private OnSwipeMenuClickListener<BaseItem> onSwipeMenuClickListener;

    public FileFolderItemDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    public void setOperable(boolean operable) {
        this.operable = operable;
    }

    public void setOnMoreClickListener(ItemClickListener<BaseItem> onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    public void setOnSwipeMenuClickListener(OnSwipeMenuClickListener<BaseItem> onSwipeMenuClickListener) {
        this.onSwipeMenuClickListener = onSwipeMenuClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The SwipeViewHolder takes the file_item content holder and exposes it as contentHolder,
        // which onBindItem casts back.
        return new SwipeViewHolder(context, parent, new FileInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_item, parent, false)));
    }

    @Override
    protected void onBindItem(final BaseItem item, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        FileInfoHolder fileInfoHolder = (FileInfoHolder) swipeViewHolder.contentHolder;
        fileInfoHolder.setItem(item);
        fileInfoHolder.setDivider(divider);
        // The download tag is updated from the item together with the user info read from
        // SettingProvider.
        fileInfoHolder.updateDownloadTag(item, SettingProvider.getUserInfo(context));
        fileInfoHolder.setMoreVisible(operable);
        // A null listener, when the list is not operable or no listener is set, clears any
        // listener left by an earlier bind of this recycled holder. Otherwise the listener
        // receives the item and the position this row was bound at.
        fileInfoHolder.setMoreClickListener(operable && onMoreClickListener != null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClickListener.onItemClick(v, item, pos);
            }
        } : null);
        // Swipe needs an operable list and an item the user can see, one that grants preview or
        // download. An upload-only item, for example, gets no swipe menu.
        boolean swipeEnabled = operable && !PermissionsManager.isPermissionDenied(item.parsePermissions());
        if (swipeEnabled) {
            List<MenuItemBean> menus = ItemMenuCreator.createItemMenus(context, item);
            // Every swipe button gets white text on the swipe background color, replacing whatever
            // colors it came with.
            for (MenuItemBean menu : menus) {
                menu.setTextColor(ContextCompat.getColor(context, R.color.white))
                        .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_item));
            }
            swipeViewHolder.setMenuItems(menus);
            // The click listener is attached only when the page has set one.
            if (onSwipeMenuClickListener != null) {
                swipeViewHolder.setOnMenuClickListener(item, onSwipeMenuClickListener);
            }
        }
        // This runs on every bind, so a holder reused for a denied item or a list that is not
        // operable has swipe turned off.
        swipeViewHolder.setSwipeEnabled(swipeEnabled);
    }
}
