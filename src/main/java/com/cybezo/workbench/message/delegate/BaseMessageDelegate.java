/*
 * Holds the row logic shared by the message list delegates, for the message types a subclass
 * names. matchesDataType selects Messages whose type is in getMessageTypes. onCreateViewHolder
 * builds a BaseMessageItemHolder whose text, icon and badge hooks forward to this delegate's
 * abstract methods. onBindItem closes any open swipe menu, binds the message with the message
 * divider and sends every menu button to one listener. itemName and actorName read a message's
 * additional info for subclasses.
 */
package com.cybezo.workbench.message.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.mingyuan.R;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;

import java.util.List;

/**
 * The rows of the messages of some types, each read with its bundle B. A row's swipe menu marks
 * it read (while unread), unread (once read) or deletes it; the listener hears the tapped button.
 */
public abstract class BaseMessageDelegate<B> extends ListAdapterDelegate<Message> {
    /**
     * Used to load resources at bind time and handed to each holder.
     */
    protected final Context context;
    private OnSwipeMenuClickListener<Message> swipeMenuClickListener;

    public BaseMessageDelegate(Context context) {
        this.context = context;
    }

    public void setOnSwipeMenuClickListener(OnSwipeMenuClickListener<Message> listener) {
        this.swipeMenuClickListener = listener;
    }

    /**
     * The types whose messages this delegate draws, read by matchesDataType on each check.
     */
    protected abstract MessageType[] getMessageTypes();

    protected abstract int getIconResId(Message msg, B bundle);

    protected abstract CharSequence getTitleText(Message msg, B bundle);

    protected abstract CharSequence getDescName(Message msg, B bundle);

    protected abstract CharSequence getDescInfo(Message msg, B bundle);

    /**
     * The number badge (true) or the plain dot (false) for an unread message.
     */
    protected boolean shouldShowUnreadCount(B bundle) {
        return true;
    }

    @Override
    protected Class getDataClass() {
        return Message.class;
    }

    @Override
    public boolean matchesDataType(Object data) {
        // A Message of any other type is left for another delegate.
        return data instanceof Message && ((Message) data).isType(getMessageTypes());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The anonymous holder forwards each hook to the delegate, so a subclass defines its row
        // content in one place. B carries the bundle type through.
        return new BaseMessageItemHolder<B>(context, parent) {
            @Override
            protected int getIconResId(Message msg, B bundle) {
                return BaseMessageDelegate.this.getIconResId(msg, bundle);
            }

            @Override
            protected CharSequence getDescInfo(Message msg, B bundle) {
                return BaseMessageDelegate.this.getDescInfo(msg, bundle);
            }

            @Override
            protected boolean shouldShowUnreadCount(B bundle) {
                return BaseMessageDelegate.this.shouldShowUnreadCount(bundle);
            }

            @Override
            protected CharSequence getDescName(Message msg, B bundle) {
                return BaseMessageDelegate.this.getDescName(msg, bundle);
            }

            @Override
            protected CharSequence getTitleText(Message msg, B bundle) {
                return BaseMessageDelegate.this.getTitleText(msg, bundle);
            }
        };
    }

    @Override
    protected void onBindItem(final Message item, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        final BaseMessageItemHolder<B> messageHolder = (BaseMessageItemHolder<B>) holder;
        // A recycled holder may still have its menu open from an earlier row, so the menu is
        // closed before binding.
        messageHolder.closeSwipeMenu();
        messageHolder.bindMessage(item, ContextCompat.getDrawable(context, R.drawable.message_divider));
        // One listener serves every menu button. It closes the menu, then reports the button's
        // text, or null if the button is not a TextView, so the listener tells the actions apart
        // by their labels.
        View.OnClickListener menuClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHolder.closeSwipeMenu();
                if (swipeMenuClickListener != null) {
                    swipeMenuClickListener.onMenuClick(v, v instanceof android.widget.TextView
                            ? ((android.widget.TextView) v).getText().toString() : null, item, pos);
                }
            }
        };
        // The same listener goes to both buttons the holder takes.
        messageHolder.setClickListeners(menuClick, menuClick);
        View markUnread = holder.itemView.findViewById(R.id.menu_mark_as_unread);
        // Mark-as-unread shows only when the message has no unread count: an unread_count of 3
        // hides it, 0 shows it.
        markUnread.setVisibility(item.getUnread_count() > 0 ? View.GONE : View.VISIBLE);
        markUnread.setOnClickListener(menuClick);
    }

    /**
     * The name of the item a message is about, from its additional info; the typed id without it.
     */
    protected static CharSequence itemName(Message msg) {
        // Falls back to the typed object id when there is no additional info or it has no
        // item_name.
        return msg.getAdditional_info() != null && msg.getAdditional_info().item_name != null
                ? msg.getAdditional_info().item_name : msg.getObject_typed_id();
    }

    /**
     * Returns null when the message has no additional info.
     */
    protected static CharSequence actorName(Message msg) {
        return msg.getAdditional_info() != null ? msg.getAdditional_info().actor_name : null;
    }
}
