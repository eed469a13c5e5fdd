package com.cybezo.model.message;

/**
 * Bundle read for both process_collection and process_collection_notice messages.
 */
public class Message$CollectionBundle extends Message$MessageBundle {
    public static final int SOURCE_INVITE = 1;
    public static final int SOURCE_JOIN = 3;
    public static final int SOURCE_REOPEN = 2;

    private static final long serialVersionUID = -7422652946199967018L;
    public String actor_name;  //操作者
    public long id;
    public long message_id;
    public long process_id;
    public String process_name;
    public String process_user_name;

    public int source;
    public Message$CollectionBundle() {
    }
}
