/*
 * Binds offline-file rows: each is a transfer row wrapped in a swipe holder. On every bind it
 * looks up the file's running download through OfflineHelper. While one exists it draws that
 * record instead of the stored item, and it subscribes the row's RowStateListener so later state
 * changes redraw the row. The select presenter decides on each bind whether a tap toggles
 * selection or whether the more button and swipe menu are live. Listeners are read at bind time,
 * so a setter called later only affects rows bound after it.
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
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.transfer.holder.OfflineTransportHolder;

import java.util.List;

/**
 * The row of an offline file: its download state (the running download's while there is one),
 * the file's menu behind the more button and as a swipe menu; the close button of an unfinished
 * download asks to cancel it. In select mode a tap picks the row.
 */
public class OfflineItemDelegate extends ListAdapterDelegate<OfflineItem> {
    private final Context context;
    private final Drawable divider;
    /**
     * When null, rows are never in select mode (see selecting in onBindItem).
     */
    private MultiSelectPresenter<OfflineItem> selectPresenter;
    private ItemClickListener<OfflineItem> onActionListener;
    private OnSwipeMenuClickListener<OfflineItem> onSwipeMenuClickListener;

    public OfflineItemDelegate(Context context) {
        this.context = context;
        // Loaded once and shared by every row this delegate binds.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    public void setSelectPresenter(MultiSelectPresenter<OfflineItem> selectPresenter) {
        this.selectPresenter = selectPresenter;
    }

    public void setOnActionListener(ItemClickListener<OfflineItem> onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void setOnSwipeMenuClickListener(OnSwipeMenuClickListener<OfflineItem> onSwipeMenuClickListener) {
        this.onSwipeMenuClickListener = onSwipeMenuClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        OfflineTransportHolder transportHolder = new OfflineTransportHolder(context, LayoutInflater.from(context).inflate(R.layout.item_offline_transport, parent, false));
        // The row listener is created once per holder and kept as the content view's tag, so every
        // later bind of this holder reuses the same instance.
        transportHolder.itemView.setTag(new RowStateListener(transportHolder));
        // onBindItem reads the transfer holder back through contentHolder.
        return new SwipeViewHolder(context, parent, transportHolder);
    }

    /**
     * Redraws a row with its file's running download; one per row, so that binding again adds no
     * second listener.
     */
    static class RowStateListener implements OnTransferStateChangeListener<OfflineItem> {
        final OfflineTransportHolder holder;
        /**
         * The file the row shows now, written on each bind and read inside the posted runnable. An
         * update for file A that arrives after the row was rebound to file B fails the equals
         * check and is dropped.
         */
        volatile Object fileItem;

        RowStateListener(OfflineTransportHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onStateChange(final OfflineItem record, Object key, Object extra) {
            // State changes are handed over through post, so the redraw runs on the view's UI
            // thread.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (record.getFileItem().equals(fileItem)) {
                        holder.bind(record);
                    }
                }
            });
        }
    }

    @Override
    protected void onBindItem(final OfflineItem item, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        final OfflineTransportHolder transportHolder = (OfflineTransportHolder) swipeViewHolder.contentHolder;
        final boolean selecting = selectPresenter != null && selectPresenter.isSelectMode();
        // This is null when no download of this file is running; the stored item is drawn then.
        OfflineItem running = OfflineHelper.findOfflineItem(item.getFileItem());
        RowStateListener rowListener = (RowStateListener) transportHolder.itemView.getTag();
        // This is set before the bind and the registration, so updates that arrive from now on
        // match this file.
        rowListener.fileItem = item.getFileItem();
        transportHolder.bind(running != null ? running : item);
        transportHolder.setDivider(divider);
        if (running != null) {
            OfflineHelper.getInstance().getTransferUpdater().addTaggedListener(item.getFileItem(), rowListener);
        }
        // The close button reports to the swipe listener with the cancel_offline string as the
        // menu title, so it is handled like a swipe entry with that title. A null listener clears
        // the one left on a reused row.
        transportHolder.setCloseListener(onSwipeMenuClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwipeMenuClickListener.onMenuClick(v, context.getString(R.string.cancel_offline), item, pos);
            }
        });
        transportHolder.setCheckBoxVisible(selecting);
        transportHolder.setChecked(selecting && selectPresenter.isSelected(item));
        transportHolder.setMoreVisible(!selecting);
        transportHolder.setMoreClickListener(onActionListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionListener.onItemClick(v, item, pos);
            }
        });
        // In select mode a tap flips the item's selection: a selected item becomes unselected, and
        // an unselected one becomes selected.
        if (selecting) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPresenter.setSelected(item, !selectPresenter.isSelected(item));
                }
            });
        } else {
            List<MenuItemBean> menus = ItemMenuCreator.createItemMenus(context, item.getFileItem());
            for (MenuItemBean menu : menus) {
                // The beans are recoloured in place (white text on the swipe background) before
                // the swipe holder gets them.
                menu.setTextColor(ContextCompat.getColor(context, R.color.white))
                        .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_item));
            }
            swipeViewHolder.setMenuItems(menus);
            if (onSwipeMenuClickListener != null) {
                swipeViewHolder.setOnMenuClickListener(item, onSwipeMenuClickListener);
            }
        }
        // Swiping is disabled in select mode and enabled otherwise, on every bind, so a reused row
        // follows the current mode.
        swipeViewHolder.setSwipeEnabled(!selecting);
    }
}
