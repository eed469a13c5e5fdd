/*
 * Adapter delegate that draws each BaseItem in a trash list as a swipeable file row. bindItem
 * decides per row between two modes. In normal mode the row gets a swipe menu, a more button and a
 * long-click handler. In multi-select mode swiping is off, the selected divider is shown and a row
 * click goes to the holder. Multi-select counts only when a presenter is set, it is in select mode
 * and swipeEnabled is true, so a delegate built with swipeEnabled false never enters it and shows
 * no more button or long-click.
 */
package com.cybezo.folderlist.trash;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.List;

public class TrashItemDelegate extends ListAdapterDelegate {

    private Context context;
    private Drawable normalDivider;
    private Drawable selectedDivider;
    /**
     * Read once at construction and compared with each item's owner to choose the label of the
     * delete entry.
     */
    private UserInfo currentUser;
    /**
     * False turns off the swipe menu, the more button, long-click and multi-select together.
     */
    protected boolean swipeEnabled;
    protected OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;
    ItemClickListener<BaseItem> moreClickListener;

    public TrashItemDelegate(Context context) {
        // Swiping is on by default.
        this(context, true);
    }

    public TrashItemDelegate(Context context, boolean swipeEnabled) {
        this.context = context;
        this.swipeEnabled = swipeEnabled;
        normalDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        selectedDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_select_v2);
        currentUser = SettingProvider.getUserInfo(context);
    }

    private boolean isMultiSelecting() {
        return multiSelectPresenter != null && multiSelectPresenter.isSelectMode() && swipeEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Each row wraps a FileInfoHolder for the file_item layout inside a SwipeViewHolder that
        // carries the swipe menu.
        return new SwipeViewHolder(context, parent, new FileInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_item, parent, false)));
    }

    protected List<MenuItemBean> buildSwipeMenus(final BaseItem item, final int position) {
        List<MenuItemBean> menus = new ArrayList<>();
        Resources resources = context.getResources();
        // Restore is offered only when the item's permissions allow it, so the menu holds one or
        // two entries.
        if (PermissionsManager.canRestore(item.parsePermissions())) {
            menus.add(new MenuItemBean(context.getString(R.string.restore)).setTextColor(resources.getColor(R.color.white))
                    .setBgColor(resources.getColor(R.color.swipe_button_bg_restore)));
        }
        // The delete entry is always present. Its label is cleanTrash when the current user owns
        // the item and delete_record otherwise.
        menus.add(new MenuItemBean(context.getString(currentUser.equals(item.owned_by) ? R.string.cleanTrash : R.string.delete_record)).setTextColor(resources.getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.swipe_button_bg_delete)));

        return menus;
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    public void setMultiSelectPresenter(MultiSelectPresenter<BaseItem> multiSelectPresenter) {
        this.multiSelectPresenter = multiSelectPresenter;
    }

    protected void bindItem(final BaseItem item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        // The menu and its listener are set only outside multi-select; during select mode swiping
        // is turned off just below.
        if (!isMultiSelecting()) {
            if (swipeEnabled) {
                swipeViewHolder.setMenuItems(buildSwipeMenus(item, position));
            }
            // Without a listener the menu entries are still drawn but their clicks are not handled
            // here.
            if (swipeMenuClickListener != null) {
                swipeViewHolder.setOnMenuClickListener(item, swipeMenuClickListener);
            }
        }
        swipeViewHolder.setSwipeEnabled(!isMultiSelecting());
        // The cast holds because onCreateViewHolder always wraps a FileInfoHolder.
        FileInfoHolder fileInfoHolder = (FileInfoHolder) swipeViewHolder.contentHolder;
        fileInfoHolder.setItem(item);
        // Trash rows never show the download tag.
        fileInfoHolder.setDownloadTagVisible(false);
        fileInfoHolder.setDivider(isMultiSelecting() ? selectedDivider : normalDivider);
        // The more handler gets the item and its position. It is cleared in multi-select or when
        // swiping is off.
        fileInfoHolder.setMoreClickListener(!isMultiSelecting() && swipeEnabled ? new TrashItemDelegate$1(this, item, position) : null);
        if(swipeEnabled){
            // Long click is set only when swiping is on and cleared otherwise, since a recycled
            // row view keeps its old listener.
            fileInfoHolder.itemView.setOnLongClickListener(new TrashItemDelegate$2(this, item));
        }else{
            fileInfoHolder.itemView.setOnLongClickListener(null);
        }
        fileInfoHolder.setMoreVisible(swipeEnabled);
        fileInfoHolder.setSelectMode(isMultiSelecting());
        if (isMultiSelecting()) {
            // The selected state comes from the presenter, and the select callback receives the
            // item.
            fileInfoHolder.setSelectable(multiSelectPresenter.isSelected(item), new TrashItemDelegate$3(this, item));
            fileInfoHolder.itemView.setOnClickListener(new TrashItemDelegate$4(this, fileInfoHolder));
        } else {
            // Cleared outside multi-select so a recycled row does not keep a select-mode click
            // handler.
            fileInfoHolder.itemView.setOnClickListener(null);
        }
    }

    public void setMoreClickListener(ItemClickListener<BaseItem> moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    protected Class getDataClass() {
        return BaseItem.class;
    }

    @Override
    protected void onBindItem(Object item, int i, RecyclerView.ViewHolder viewHolder, List list) {
        // The cast matches getDataClass, which declares BaseItem.
        bindItem((BaseItem) item, i, viewHolder, list);
    }
}
