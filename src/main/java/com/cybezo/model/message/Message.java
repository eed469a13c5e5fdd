package com.cybezo.model.message;

import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;

/**
 * Reading and writing go through Message$MessageJsonTypeAdapter, so a new field must be handled
 * there or it is neither read nor written.
 */
@JsonAdapter(Message$MessageJsonTypeAdapter.class)
public class Message implements IMessageBean, Serializable {
    private static final long serialVersionUID = -5888402024909096357L;

    Message$AdditionalInfo additional_info;
    long id;
    boolean include_current_user;
    String message_content;
    long modified_at;
    Message$MessageBundle most_recent_message;
    String object_typed_id;
    String type;
    int unread_count;

    /**
     * Equality is by id alone, so two messages with the same id are equal even when the other
     * fields differ.
     */
    @Override
    public boolean equals(Object msg) {
        return (msg instanceof Message) && (this.getId() == ((Message) msg).getId());
    }

    public Message$AdditionalInfo getAdditional_info() {
        return this.additional_info;
    }

    public long getId() {
        return this.id;
    }

    /**
     * The class argument only fixes T and is not checked. The bundle is cast unchecked, so a wrong
     * class fails only where the result is used.
     */
    public <T> T getMessageContent(Class<T> cls) {
        return (T) this.getMost_recent_message();
    }

    @Override
    public long getMessageId() {
        return this.getId();
    }

    @Override
    public MessageType getMessageType() {
        // valueOf throws IllegalArgumentException when type is not the name of a MessageType
        // constant, and NullPointerException when type is null.
        return MessageType.valueOf(this.getType());
    }

    public String getMessage_content() {
        return this.message_content;
    }

    public long getModified_at() {
        return this.modified_at;
    }

    public Message$MessageBundle getMost_recent_message() {
        return this.most_recent_message;
    }

    public String getObject_typed_id() {
        return this.object_typed_id;
    }

    public long getReviewID() {
        // Returns -1 when there is no bundle. A bundle of another kind makes the cast below throw
        // ClassCastException.
        Message$MessageBundle message_bundle=getMessageContent(Message$ReviewBundle.class);
        if(message_bundle!=null)
        {
            return ((Message$ReviewBundle) message_bundle).review_id;
        }else
            return -1;

    }

    public String getType() {
        return this.type;
    }

    /**
     * Parses the text after the last underscore, so "file_123" gives 123. With no underscore,
     * lastIndexOf is -1 and the whole string is parsed.
     */
    public long getTypeId() {
        return Long.parseLong(this.object_typed_id.substring(1 + this.object_typed_id.lastIndexOf("_")));
    }

    @Override
    public int getUnReadCount() {
        return this.getUnread_count();
    }

    public int getUnread_count() {
        return this.unread_count;
    }

    public boolean isInclude_current_user() {
        return this.include_current_user;
    }

    /**
     * False for a null or empty argument and when type is null. Otherwise true if type equals any
     * given constant's name.
     */
    public boolean isType(MessageType... messageTypes) {
        boolean bPass = false;
        if (messageTypes != null) {
            for (MessageType t : messageTypes) {
                if (t.name().equals(this.type)) {
                    bPass = true;
                    break;
                }
            }
        }
        return bPass;
    }

    public void setAdditional_info(Message$AdditionalInfo additional_info) {
        this.additional_info = additional_info;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInclude_current_user(boolean include_current_user) {
        this.include_current_user = include_current_user;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public void setModified_at(long modified_at) {
        this.modified_at = modified_at;
    }

    public void setMost_recent_message(Message$MessageBundle most_recent_message) {
        this.most_recent_message = most_recent_message;
    }

    public void setObject_typed_id(String object_typed_id) {
        this.object_typed_id = object_typed_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setUnReadCount(int unReadCount) {
        this.setUnread_count(unReadCount);
    }

    public void setUnread_count(int unreadCount) {
        this.unread_count = unreadCount;
    }

    @Override
    public String toString() {
        return this.id + ", \'" + this.modified_at + "\', \'" + this.type + "\', \'" + this.object_typed_id + "\',\'" + this.getMost_recent_message() + "\',\'" + this.message_content;
    }


}
