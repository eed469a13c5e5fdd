package com.cybezo.model.message;

/**
 * A message entry as the message lists see it: its id, type and unread count.
 */
public interface IMessageBean {
    long getMessageId();

    MessageType getMessageType();

    int getUnReadCount();

    void setUnReadCount(int unReadCount);
}
