/*
 * Draws collab rows with the collab icon. The title and name come from the invitation bundle and
 * the description from the message content. Unread counts show as a number, the base default.
 */
package com.cybezo.workbench.message.delegate;

import android.content.Context;

import com.cybezo.mingyuan.R;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

/**
 * Rows of collab messages: the folder of the latest invitation, its inviter, with the number of unread invitations.
 */
public class CollabMessageDelegate extends BaseMessageDelegate<Message.CollabItemBundle> {
    public CollabMessageDelegate(Context context) {
        super(context);
    }

    @Override
    protected MessageType[] getMessageTypes() {
        return new MessageType[]{MessageType.collab};
    }

    @Override
    protected int getIconResId(Message msg, Message.CollabItemBundle bundle) {
        return R.drawable.message_icon_collab;
    }

    @Override
    protected CharSequence getTitleText(Message msg, Message.CollabItemBundle bundle) {
        // The folder and inviter come from the bundle, not from the message's additional info as
        // in the comment rows.
        return bundle.folder_name;
    }

    @Override
    protected CharSequence getDescName(Message msg, Message.CollabItemBundle bundle) {
        return bundle.inviter_name;
    }

    @Override
    protected CharSequence getDescInfo(Message msg, Message.CollabItemBundle bundle) {
        // The description is the message's own content, not a bundle field.
        return msg.getMessage_content();
    }
}
