/*
 * Draws share-link rows with the share icon. The item name, sender and note come from the share
 * bundle rather than from the message's additional info.
 */
package com.cybezo.workbench.message.delegate;

import android.content.Context;

import com.cybezo.mingyuan.R;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

/**
 * Rows of share messages: the shared item, its sender and note; an unread one shows a dot.
 */
public class ShareMessageDelegate extends BaseMessageDelegate<Message.ShareItemBundle> {
    public ShareMessageDelegate(Context context) {
        super(context);
    }

    @Override
    protected MessageType[] getMessageTypes() {
        // Only share_link messages reach this delegate.
        return new MessageType[]{MessageType.share_link};
    }

    @Override
    protected int getIconResId(Message msg, Message.ShareItemBundle bundle) {
        return R.drawable.message_icon_share;
    }

    @Override
    protected CharSequence getTitleText(Message msg, Message.ShareItemBundle bundle) {
        return bundle.item_name;
    }

    @Override
    protected CharSequence getDescName(Message msg, Message.ShareItemBundle bundle) {
        return bundle.sender_full_name;
    }

    @Override
    protected CharSequence getDescInfo(Message msg, Message.ShareItemBundle bundle) {
        // The note is the bundle's description, not the message content the other rows use.
        return bundle.description;
    }

    @Override
    protected boolean shouldShowUnreadCount(Message.ShareItemBundle bundle) {
        // Always false, so every share row shows a dot, not a count.
        return false;
    }
}
