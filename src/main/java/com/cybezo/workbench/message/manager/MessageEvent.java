package com.cybezo.workbench.message.manager;

import com.cybezo.model.message.Message;

/**
 * Posted on EventBus when the messages change; the message list reloads on an add, the main
 * screen shows the unread count again on an unread_count.
 */
public class MessageEvent {
    public enum Type {
        add, unread_count
    }

    private final Type type;
    private final Message message;

    public MessageEvent(Type type, Message message) {
        this.type = type;
        this.message = message;
    }

    public Type getType() {
        return type;
    }
}
