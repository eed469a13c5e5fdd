/*
 * Draws review rows with the review icon. The title and actor come from the base helpers over the
 * message's additional info and the description from its content, so the ReviewBundle is not read
 * here.
 */
package com.cybezo.workbench.message.delegate;

import android.content.Context;

import com.cybezo.mingyuan.R;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

/**
 * Rows of review messages: the review, who acted last and what, with the number of new events.
 */
public class ReviewMessageDelegate extends BaseMessageDelegate<Message.ReviewBundle> {
    public ReviewMessageDelegate(Context context) {
        super(context);
    }

    @Override
    protected MessageType[] getMessageTypes() {
        return new MessageType[]{MessageType.review};
    }

    @Override
    protected int getIconResId(Message msg, Message.ReviewBundle bundle) {
        return R.drawable.message_icon_review;
    }

    @Override
    protected CharSequence getTitleText(Message msg, Message.ReviewBundle bundle) {
        // Uses the typed id as the title when no item name is given.
        return itemName(msg);
    }

    @Override
    protected CharSequence getDescName(Message msg, Message.ReviewBundle bundle) {
        // Null when the message has no additional info.
        return actorName(msg);
    }

    @Override
    protected CharSequence getDescInfo(Message msg, Message.ReviewBundle bundle) {
        return msg.getMessage_content();
    }
}
