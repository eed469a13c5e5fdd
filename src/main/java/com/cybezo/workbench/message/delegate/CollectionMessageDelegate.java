/*
 * Covers two message types, process_collection and process_collection_notice, drawn alike with the
 * collection icon. The title and name come from the collection bundle and the description from the
 * message content.
 */
package com.cybezo.workbench.message.delegate;

import android.content.Context;

import com.cybezo.mingyuan.R;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

/**
 * Rows of collection messages (invitations and notices): the collection, who acted; an unread one shows a dot.
 */
public class CollectionMessageDelegate extends BaseMessageDelegate<Message.CollectionBundle> {
    public CollectionMessageDelegate(Context context) {
        super(context);
    }

    @Override
    protected MessageType[] getMessageTypes() {
        // Both types match here, so matchesDataType takes either one.
        return new MessageType[]{MessageType.process_collection, MessageType.process_collection_notice};
    }

    @Override
    protected int getIconResId(Message msg, Message.CollectionBundle bundle) {
        return R.drawable.message_icon_collection;
    }

    @Override
    protected CharSequence getTitleText(Message msg, Message.CollectionBundle bundle) {
        return bundle.process_name;
    }

    @Override
    protected CharSequence getDescName(Message msg, Message.CollectionBundle bundle) {
        // The actor comes from the bundle, not from the message's additional info.
        return bundle.actor_name;
    }

    @Override
    protected CharSequence getDescInfo(Message msg, Message.CollectionBundle bundle) {
        return msg.getMessage_content();
    }

    @Override
    protected boolean shouldShowUnreadCount(Message.CollectionBundle bundle) {
        // Always false, so every collection row shows the plain dot instead of a count.
        return false;
    }
}
