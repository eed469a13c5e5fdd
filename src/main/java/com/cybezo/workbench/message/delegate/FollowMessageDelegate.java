/*
 * Draws follow rows with the follow icon. The names come from the message's additional info
 * through the base helpers and the text from its content. The bundle is not read, and the unread
 * count shows as a number.
 */
package com.cybezo.workbench.message.delegate;

import android.content.Context;

import com.cybezo.mingyuan.R;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

/**
 * Rows of follow messages: the followed item, who changed it last and how.
 */
public class FollowMessageDelegate extends BaseMessageDelegate<Message.MessageBundle> {
    public FollowMessageDelegate(Context context) {
        super(context);
    }

    @Override
    protected MessageType[] getMessageTypes() {
        return new MessageType[]{MessageType.follow};
    }

    @Override
    protected int getIconResId(Message msg, Message.MessageBundle bundle) {
        return R.drawable.message_icon_follow;
    }

    @Override
    protected CharSequence getTitleText(Message msg, Message.MessageBundle bundle) {
        // Falls back to the typed id when no item name is given.
        return itemName(msg);
    }

    @Override
    protected CharSequence getDescName(Message msg, Message.MessageBundle bundle) {
        // Null when the message carries no additional info.
        return actorName(msg);
    }

    @Override
    protected CharSequence getDescInfo(Message msg, Message.MessageBundle bundle) {
        return msg.getMessage_content();
    }
}
