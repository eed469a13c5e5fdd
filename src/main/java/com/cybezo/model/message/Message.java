/*
 * Holds one entry of a message list and converts it to and from JSON through the nested
 * MessageJsonTypeAdapter, which the @JsonAdapter annotation makes Gson use for Message. Reading
 * fills the fields key by key. It picks the MessageBundle subclass for most_recent_message from
 * the type string already read, so type must come before most_recent_message in the object.
 * Equality and hash code rest on id alone. Other accessors derive values from the type string,
 * object_typed_id and the bundle.
 */
package com.cybezo.model.message;

import com.cybezo.json.JSON;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reading and writing go through MessageJsonTypeAdapter, so a new field must be handled
 * there or it is neither read nor written.
 */
@JsonAdapter(Message.MessageJsonTypeAdapter.class)
public class Message implements IMessageBean, Serializable {
    /**
     * Fixed so serialized instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = -5888402024909096357L;

    AdditionalInfo additional_info;
    long id;
    boolean include_current_user;
    String message_content;
    long modified_at;
    /**
     * Its runtime class follows type, as chosen in read. It is null when the key is absent, when
     * type has no bundle class, or when type came after it in the JSON.
     */
    MessageBundle most_recent_message;
    /**
     * getTypeId parses the text after the last underscore as a long.
     */
    String object_typed_id;
    /**
     * Holds a MessageType constant name, which getMessageType and isType compare against.
     */
    String type;
    int unread_count;

    @Override
    public boolean equals(Object msg) {
        // Two messages are equal when their ids match, whatever the other fields hold; an instance
        // of a subclass of Message also qualifies.
        return (msg instanceof Message) && (this.getId() == ((Message) msg).getId());
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits, consistent with equals. For example, id 0x100000002
        // shifted right by 32 gives 1, and 0x100000002 ^ 1 cast to int gives 3.
        return (int) (this.id ^ (this.id >>> 32));
    }

    public AdditionalInfo getAdditional_info() {
        return this.additional_info;
    }

    public long getId() {
        return this.id;
    }

    public <T> T getMessageContent(Class<T> cls) {
        // The cast is unchecked, so the bundle comes back as is, and a mismatched T only fails
        // where the caller uses the result.
        return (T) this.getMost_recent_message();
    }

    @Override
    public long getMessageId() {
        return this.getId();
    }

    @Override
    public MessageType getMessageType() {
        // Enum.valueOf throws IllegalArgumentException when type is not a constant name, and
        // NullPointerException when type is null.
        return MessageType.valueOf(this.getType());
    }

    public String getMessage_content() {
        return this.message_content;
    }

    public long getModified_at() {
        return this.modified_at;
    }

    public MessageBundle getMost_recent_message() {
        return this.most_recent_message;
    }

    public String getObject_typed_id() {
        return this.object_typed_id;
    }

    public long getReviewID() {
        // Returns -1 when there is no bundle; otherwise the bundle is cast to ReviewBundle.
        MessageBundle message_bundle=getMessageContent(ReviewBundle.class);
        if(message_bundle!=null)
        {
            return ((ReviewBundle) message_bundle).review_id;
        }else
            return -1;

    }

    public String getType() {
        return this.type;
    }

    public long getTypeId() {
        // Takes the text after the last underscore, so "folder_42" gives 42. With no underscore,
        // lastIndexOf gives -1 and the whole string is parsed. Text that is not a long throws
        // NumberFormatException.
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

    public boolean isType(MessageType... messageTypes) {
        // Stays false for a null array or an empty argument list. It turns true at the first
        // constant whose name equals type exactly, compared case-sensitively.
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

    public void setAdditional_info(AdditionalInfo additional_info) {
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

    public void setMost_recent_message(MessageBundle most_recent_message) {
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

    /**
     * The base of every most_recent_message bundle.
     */
    public static class MessageBundle implements Serializable {
    }

    /**
     * What a row shows beside the bundle: the item the message is about and who acted last.
     */
    public static class AdditionalInfo implements Serializable {
        public String item_name;
        public String actor_name;
    }

    /**
     * Bundle read from most_recent_message when the message type is review.
     */
    public static class ReviewBundle extends MessageBundle {
        public long review_id;
    }

    /**
     * Bundle read from most_recent_message when the message type is collab.
     */
    public static class CollabItemBundle extends MessageBundle {
        /**
         * An invitation still waiting for the invitee, and one taken.
         */
        public static final String STATUS_INVITED = "invited";
        public static final String STATUS_ACCEPTED = "accepted";

        public long id;
        public long folder_id;
        public String folder_name;
        public String inviter_name;
        public String role;
        public String comment;
        public String status;
        public long created_at;
        public boolean is_read;
    }

    public static class CollectionBundle extends MessageBundle {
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
        public CollectionBundle() {
        }
    }

    public static class ShareItemBundle
            extends MessageBundle {
        private static final long serialVersionUID = -1360101402687965756L;
        public String description;
        public long id;
        public String item_name;
        public String item_type;
        public String sender_full_name;
        public long share_link_id;
        public String unique_name;

        public ShareItemBundle() {
        }
    }

    public static class MessageJsonTypeAdapter extends TypeAdapter<Message> {

        /**
         * Gson from JSON.getGson, used only for the nested additional_info and bundle objects.
         */
        final Gson defaultGson = JSON.getGson();

        @Override
        public Message read(JsonReader jsonReader) throws IOException {
            // Fields whose keys are absent keep the Java defaults of 0, false or null.
            Message mMsg = new Message();

            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String key = jsonReader.nextName();
                // Each known key reads the token type its field needs, and JsonReader throws when
                // the value cannot be read as that type.
                if ("id".equals(key)) {
                    mMsg.setId(jsonReader.nextLong());
                } else if ("modified_at".equals(key)) {
                    mMsg.setModified_at(jsonReader.nextLong());
                } else if ("type".equals(key)) {
                    mMsg.setType(jsonReader.nextString());
                } else if ("object_typed_id".equals(key)) {
                    mMsg.setObject_typed_id(jsonReader.nextString());
                } else if ("unread_count".equals(key)) {
                    mMsg.setUnread_count(jsonReader.nextInt());
                } else if ("additional_info".equals(key)) {
                    AdditionalInfo additionalInfo = defaultGson.fromJson(jsonReader,
                            new TypeToken<AdditionalInfo>() {
                            }.getType());
                    mMsg.setAdditional_info(additionalInfo);
                } else if ("most_recent_message".equals(key)) {
                    // the bundle type depends on the message type read before it
                    if (MessageType.collab.name().equals(mMsg.getType())) {
                        // Reached only when type was read earlier in this object. Had
                        // most_recent_message come first, getType would still be null and the
                        // value would fall to the skip below.
                        MessageBundle collabBundle = defaultGson.fromJson(jsonReader,
                                new TypeToken<CollabItemBundle>() {
                                }.getType());
                        mMsg.setMost_recent_message(collabBundle);
                    } else if (MessageType.share_link.name().equals(mMsg.getType())) {
                        MessageBundle shareBundle = defaultGson.fromJson(jsonReader,
                                new TypeToken<ShareItemBundle>() {
                                }.getType());
                        mMsg.setMost_recent_message(shareBundle);
                    } else if (MessageType.comment.name().equals(mMsg.getType())) {
                        // comment and follow have no subclass of their own, and the base
                        // MessageBundle declares no fields, so the resulting instance carries none
                        // of the JSON's content.
                        MessageBundle commentBundle = defaultGson.fromJson(jsonReader,
                                new TypeToken<MessageBundle>() {
                                }.getType());
                        mMsg.setMost_recent_message(commentBundle);
                    } else if (MessageType.review.name().equals(mMsg.getType())) {
                        MessageBundle reviewBundle = defaultGson.fromJson(jsonReader,
                                new TypeToken<ReviewBundle>() {
                                }.getType());
                        mMsg.setMost_recent_message(reviewBundle);
                    } else if(MessageType.follow.name().equals(mMsg.getType())) {
                        MessageBundle followBundle = defaultGson.fromJson(jsonReader,
                                new TypeToken<MessageBundle>() {
                                }.getType());
                        mMsg.setMost_recent_message(followBundle);
                    } else if (MessageType.process_collection.name().equals(mMsg.getType()) ||
                            MessageType.process_collection_notice.name().equals(mMsg.getType())) {
                        // The two collection types share CollectionBundle.
                        MessageBundle collectionBundle = defaultGson.fromJson(jsonReader,
                                new TypeToken<CollectionBundle>() {
                                }.getType());
                        mMsg.setMost_recent_message(collectionBundle);
                    } else {
                        // Any other type drops the value, so most_recent_message stays null.
                        jsonReader.skipValue();
                    }
                } else if ("message_content".equals(key)) {
                    mMsg.setMessage_content(jsonReader.nextString());
                } else if ("include_current_user".equals(key)) {
                    mMsg.setInclude_current_user(jsonReader.nextBoolean());
                } else {
                    // Unknown keys are skipped whole, nested objects included, so extra server
                    // fields do not break reading.
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            return mMsg;
        }

        @Override
        public void write(JsonWriter jsonWriter, Message msg) throws IOException {
            // Writes type before most_recent_message, so reading this output back picks the same
            // bundle class for every type that read handles.
            jsonWriter.beginObject();
            jsonWriter.name("id").value(msg.id);
            jsonWriter.name("modified_at").value(msg.modified_at);
            jsonWriter.name("type").value(msg.type);
            jsonWriter.name("object_typed_id").value(msg.object_typed_id);
            jsonWriter.name("unread_count").value(msg.unread_count);
            jsonWriter.name("message_content").value(msg.message_content);
            jsonWriter.name("include_current_user").value(msg.include_current_user);
            // Gson.toJson writes a null additional_info as the JSON literal null.
            jsonWriter.name("additional_info").jsonValue(defaultGson.toJson(msg.additional_info));
            // Gson.toJson(Object) serializes by runtime class, so the fields of the bundle
            // subclass are written too.
            jsonWriter.name("most_recent_message").jsonValue(defaultGson.toJson(msg.most_recent_message));
            jsonWriter.endObject();
        }
    }
}
