/*
 * Draws comment rows with the comment icon. The item and actor names come from the base helpers,
 * so a message without additional info still gets its typed id as a title. The bundle is not read.
 */
package com.cybezo.workbench.message.delegate;

import android.content.Context;

import com.cybezo.mingyuan.R;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

/**
 * Rows of comment messages: the item, who commented last and what, with the number of new comments.
 */
public class CommentMessageDelegate extends BaseMessageDelegate<Message.MessageBundle> {
    public CommentMessageDelegate(Context context) {
        super(context);
    }

    @Override
    protected MessageType[] getMessageTypes() {
        return new MessageType[]{MessageType.comment};
    }

    @Override
    protected int getIconResId(Message msg, Message.MessageBundle bundle) {
        return R.drawable.message_icon_comment;
    }

    @Override
    protected CharSequence getTitleText(Message msg, Message.MessageBundle bundle) {
        // Falls back to the typed id when no item name is given.
        return itemName(msg);
    }

    @Override
    protected CharSequence getDescName(Message msg, Message.MessageBundle bundle) {
        // May be null when the message has no additional info.
        return actorName(msg);
    }

    @Override
    protected CharSequence getDescInfo(Message msg, Message.MessageBundle bundle) {
        return msg.getMessage_content();
    }
}
