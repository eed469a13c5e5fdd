/*
 * Extends IMessageView with callbacks that receive messages of one type, flagged for appending,
 * and that end a refresh.
 */
package com.cybezo.workbench.message.view;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

import java.util.List;

public interface IMessageListView extends IMessageView {
    public void showMessages(MessageType type, boolean append, List<Message> list);

    public void finishRefresh();
}
