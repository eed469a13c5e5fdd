package com.cybezo.model.message;

/**
 * Bundle read from most_recent_message when the message type is share_link.
 */
public class Message$ShareItemBundle
        extends Message$MessageBundle {
    private static final long serialVersionUID = -1360101402687965756L;
    public String description;
    public long id;
    public String item_name;
    public String item_type;
    public String sender_full_name;
    public long share_link_id;
    public String unique_name;

    public Message$ShareItemBundle() {
    }
}
