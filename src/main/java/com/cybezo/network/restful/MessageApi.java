/*
 * Builds request descriptions for the message endpoints on the API host: marking messages and
 * replies read, listing and searching messages, deleting them, and accepting a collaboration. Each
 * static method starts a NetParams builder, sets the path, the parameters and the response class
 * to parse into, and returns the built value without sending it. listMessages and searchMessages
 * both use defaultMessageTypes when no single type is asked for.
 */
package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.model.Feed;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

public class MessageApi extends NetApi {

    /**
     * 将回复置为已读
     */
    public static NetParams<DataTypes.SimpleResponse> markChildMessageRead(long messageId) {
        // Marks the replies under one top-level message. markChildMessagesReadByIds uses the same
        // path, but it names individual replies and a type instead.
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/message/child_messages_mark_read")
                .param("message_id", messageId).responseClass(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 批量将回复置为已读
     */
    public static NetParams<DataTypes.SimpleResponse> markChildMessagesReadByIds(MessageType type, long... feedIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/message/child_messages_mark_read")
                .param("child_message_ids", feedIds).param("type", type.toString()).responseClass(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 获取回复列表
     */
    public static NetParams<DataTypes.CollabMsgBundle> listChildMessages(long messageId, Long messageChildId, int page) {
        NetParams.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/message/child_messages_list")
                .param("message_id", messageId).param("messages_per_page", 50).param("page_number", page);
        // A null messageChildId leaves child_message_id out of the request entirely. Replies come
        // 50 per page.
        if (messageChildId != null) {
            builder.param("child_message_id", messageChildId);
        }
        return builder.responseClass(DataTypes.CollabMsgBundle.class).build();
    }

    /**
     * 获取一级留言列表
     */
    public static NetParams<DataTypes.MessageBundle> listMessages(MessageType typeName, int page) {
        // Top-level messages come 100 per page, on version 2 of the endpoint.
        NetParams.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiHost()).version(2).path("/message/get_list")
                .param("messages_per_page", 100).param("page_number", page);
        // Null and MessageType.all both fall back to the six-type comma list from
        // defaultMessageTypes. Any other type is sent by its enum name.
        if (typeName == null || typeName == MessageType.all) {
            builder.param("types", defaultMessageTypes());
        } else {
            builder.param("types", typeName.name());
        }
        return builder.responseClass(DataTypes.MessageBundle.class).build();
    }

    public static NetParams<DataTypes.MessageSearchResponse> searchMessages(String key, String type, int page) {
        NetParams.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiHost()).version(2).path("/message/search")
                .param("query_words", key).param("sort_by", "score").param("sort_direction", "desc")
                .param("page_number", page);
        // The type arrives here as a string, so the "all" check compares it with
        // MessageType.all.name(). A null or "all" type becomes the default list, and anything else
        // is forwarded as given. Results are sorted by score, highest first.
        if (type == null || MessageType.all.name().equals(type)) {
            builder.param("doc_search_types", defaultMessageTypes());
        } else {
            builder.param("doc_search_types", type);
        }
        return builder.responseClass(DataTypes.MessageSearchResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> deleteMessages(long... feedIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/message/delete")
                .param("messages", feedIds).responseClass(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 未指定类型时请求的全部消息类型
     */
    private static String defaultMessageTypes() {
        // Joins the six type names with commas and no spaces, in the order review, share_link,
        // comment, collab, follow, process_collection, and returns them as one string.
        return new StringBuilder().append(MessageType.review.name())
                .append(",").append(MessageType.share_link.name())
                .append(",").append(MessageType.comment.name())
                .append(",").append(MessageType.collab.name())
                .append(",").append(MessageType.follow.name())
                .append(",").append(MessageType.process_collection.name())
                .toString();
    }

    /**
     * 接受协作
     */
    public static NetParams<DataTypes.SimpleResponse> acceptCollab(long file_id) {
        // The file id goes through id() rather than through a named parameter.
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/collab/accept").id(file_id)
                .responseClass(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 获取关注列表
     */
    public static NetParams<DataTypes.FollowChildListResponse> listFollowChildMessages(long file_id, Long child_id, int page) {
        // Joins the names of every Feed.Action constant with commas, in declaration order. The
        // first flag stops a leading comma, so actions A, B, C give "A,B,C".
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Feed.Action action : Feed.Action.values()) {
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            sb.append(action.name());
        }
        // Uses the same path as listChildMessages, but on version 2, filtered by those actions and
        // parsed as FollowChildListResponse. It fetches 50 per page.
        NetParams.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiHost()).version(2).path("/message/child_messages_list")
                .param("message_id", file_id).param("messages_per_page", 50).param("feed_actions", sb.toString())
                .param("page_number", page);
        if (child_id != null) {
            builder.param("child_message_id", child_id);
        }

        return builder.responseClass(DataTypes.FollowChildListResponse.class).build();
    }

    /**
     * 删除回复消息
     */
    public static NetParams<DataTypes.SimpleResponse> deleteChildMessages(MessageType type, long... collbration_ids) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/message/child_messages_delete")
                .param("child_message_ids", collbration_ids).param("type", type.toString()).responseClass(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 将消息标记为已读
     *
     * @param messageIds 要标记为已读全部消息id，如果为null则标记所有为已读
     */
    public static NetParams<DataTypes.SimpleResponse> markMessagesRead(long... messageIds) {
        // Only an explicit null array, such as markMessagesRead((long[]) null), sends
        // mark_all_read. A call with no arguments passes an empty array and takes the messages
        // branch instead.
        NetParams.ResBuilder res = NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/message/mark_read");
        if (messageIds == null) {
            res.param("mark_all_read", true);
        } else {
            res.param("messages", messageIds);
        }
        return res.responseClass(DataTypes.SimpleResponse.class).build();
    }
}
