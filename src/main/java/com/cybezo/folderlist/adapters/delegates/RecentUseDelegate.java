/*
 * Binds recently used file rows. The info holder draws the item and its offline tag for the
 * current user, and each row is wrapped in a swipe holder whose menu comes from the file's item
 * menus. Whether a row can be swiped follows the file's parsed permissions, checked again on every
 * bind because holders are reused.
 */
package com.cybezo.folderlist.adapters.delegates;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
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
import com.cybezo.folderlist.holder.RecentInfoHolder;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.RecentItem;
import com.cybezo.utils.SettingProvider;

import java.util.List;

/**
 * The row of a recently used file: name, thumbnail or type icon, where it is (or the no-permission
 * text) and the offline badge, with the file's menu behind its more button and as a swipe menu.
 */
public class RecentUseDelegate extends ListAdapterDelegate<RecentItem> {
    private final Context context;
    private ItemClickListener<RecentItem> onMoreClickListener;
    private OnSwipeMenuClickListener<RecentItem> onSwipeMenuClickListener;

    public RecentUseDelegate(Context context) {
        this.context = context;
    }

    public void setOnMoreClickListener(ItemClickListener<RecentItem> onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    public void setOnSwipeMenuClickListener(OnSwipeMenuClickListener<RecentItem> onSwipeMenuClickListener) {
        this.onSwipeMenuClickListener = onSwipeMenuClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // onBindItem reads the info holder back through the swipe holder's contentHolder.
        return new SwipeViewHolder(context, parent, new RecentInfoHolder(LayoutInflater.from(context).inflate(R.layout.recent_use_item, parent, false)));
    }

    @Override
    protected void onBindItem(final RecentItem item, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        RecentInfoHolder infoHolder = (RecentInfoHolder) swipeViewHolder.contentHolder;
        infoHolder.bind(item);
        // User info is read again on each bind, so the tag follows the current user.
        infoHolder.updateDownloadTag(item.getFileItem(), SettingProvider.getUserInfo(context));
        // A null listener clears the one a reused row may still hold.
        infoHolder.setMoreClickListener(onMoreClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClickListener.onItemClick(v, item, pos);
            }
        });
        // If the file's permissions are denied, this is false: no menus are built and swipe is
        // disabled, while the more button still works.
        boolean swipeEnabled = !PermissionsManager.isPermissionDenied(item.getFileItem().parsePermissions());
        if (swipeEnabled) {
            List<MenuItemBean> menus = ItemMenuCreator.createItemMenus(context, item.getFileItem());
            for (MenuItemBean menu : menus) {
                // The beans are recoloured in place (white text on the swipe background) before
                // the swipe holder gets them.
                menu.setTextColor(ContextCompat.getColor(context, R.color.white))
                        .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_item));
            }
            swipeViewHolder.setMenuItems(menus);
            if (onSwipeMenuClickListener != null) {
                // Passing the item ties menu clicks to the file this row now shows.
                swipeViewHolder.setOnMenuClickListener(item, onSwipeMenuClickListener);
            }
        }
        // This runs on both paths, so a reused row that came from an allowed file stops swiping.
        swipeViewHolder.setSwipeEnabled(swipeEnabled);
    }
}
