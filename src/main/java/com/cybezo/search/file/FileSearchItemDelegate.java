/*
 * Binds SearchItem rows in the search list. Each row is a SwipeViewHolder wrapping a
 * FileSearchInfoHolder. Every bind rebuilds the swipe menu from the item's state, fills the
 * content holder, and wires the swipe and more listeners that the owning fragment has set.
 */
package com.cybezo.search.file;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件搜索结果item
 */

public class FileSearchItemDelegate extends ListAdapterDelegate {

    /**
     * Set by the owner; while it is null, no menu click listener is attached to the row.
     */
    protected OnSwipeMenuClickListener<SearchItem> swipeMenuClickListener;
    ItemClickListener<SearchItem> moreClickListener;
    private Context context;
    private Drawable dividerDrawable;
    private UserInfo userInfo;

    public FileSearchItemDelegate(Context context) {
        this.context = context;
        // The divider and user info are loaded once here and reused for every row this delegate
        // binds.
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        userInfo = SettingProvider.getUserInfo(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SwipeViewHolder(context, parent, new FileSearchInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_search_item, parent, false)));
    }

    /**
     * Always adds the frequently-used toggle first, labelled "remove" or "set" from the item's
     * flag. Share is added second only when the parsed permissions allow sharing, and it is greyed
     * out when sharing is disabled on the item, so the menu has one or two entries.
     */
    protected List<MenuItemBean> buildMenuItems(SearchItem item, int position) {
        List<MenuItemBean> menuItems = new ArrayList<>();
        Resources requires = context.getResources();
        BaseItem fileItem = item.getItem();
        menuItems.add(new MenuItemBean(context.getString(fileItem.is_frequently_used() ? R.string.delete_common_use : R.string.set_as_common_use))
                .setTextColor(requires.getColor(R.color.white))
                .setBgColor(requires.getColor(R.color.swipe_button_bg_common_use)));
        if (PermissionsManager.canShare(fileItem.parsePermissions())) {
            menuItems.add(new MenuItemBean(context.getString(R.string.share))
                    .setTextColor(ContextCompat.getColor(context, fileItem.is_share_disabled ? R.color.swipe_button_text_disable : R.color.swipe_button_text))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share)));
        }
        return menuItems;
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<SearchItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    /**
     * Menus and listeners are set again on every bind because holders are recycled across
     * different items.
     */
    protected void bindItem(final SearchItem item, final int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) viewHolder;
        swipeViewHolder.setMenuItems(buildMenuItems(item, position));
        if (swipeMenuClickListener != null) {
            swipeViewHolder.setOnMenuClickListener(item, swipeMenuClickListener);
        }
        FileSearchInfoHolder infoHolder = (FileSearchInfoHolder) (swipeViewHolder.contentHolder);
        infoHolder.bindSearchItem(item);
        infoHolder.updateDownloadTag(item.getItem(), userInfo);
        // A new listener is made on every bind, capturing this bind's item and position.
        // moreClickListener is read at click time, so a listener set after binding still receives
        // clicks.
        infoHolder.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    if (moreClickListener != null) {
                        moreClickListener.onItemClick(v, item, position);
                    }
                }
            }
        });
        infoHolder.setDivider(dividerDrawable);
    }

    @Override
    protected Class getDataClass() {
        // Returns the class this delegate binds. Every item passed to onBindItem is cast to it.
        return SearchItem.class;
    }

    public void setMoreClickListener(ItemClickListener<SearchItem> moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    protected void onBindItem(Object item, int position, RecyclerView.ViewHolder viewHolder, List list) {
        // The adapter uses getDataClass to send only SearchItem data here, which makes the cast
        // hold.
        bindItem((SearchItem) item, position, viewHolder, (List<Object>) list);

    }
}
