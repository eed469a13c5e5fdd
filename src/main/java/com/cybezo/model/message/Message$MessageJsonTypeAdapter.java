package com.cybezo.model.message;

import com.cybezo.json.JSON;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads by hand so that most_recent_message can be parsed into the bundle class matching type.
 */
public class Message$MessageJsonTypeAdapter extends TypeAdapter<Message> {

    /**
     * Nested objects are handled by the shared Gson, not by this adapter.
     */
    final Gson defaultGson = JSON.getGson();

    @Override
    public Message read(JsonReader jsonReader) throws IOException {
        Message mMsg = new Message();

        jsonReader.beginObject();
        // Keys are handled in any order. Unknown keys are skipped, so extra fields do not fail the
        // read.
        while (jsonReader.hasNext()) {
            String key = jsonReader.nextName();
            if ("id".equals(key)) {
                mMsg.setId(jsonReader.nextLong());
            } else if ("modified_at".equals(key)) {
                mMsg.setModified_at(jsonReader.nextLong());
            } else if ("type".equals(key)) {
                // A JSON null for a scalar field makes the matching next call throw
                // IllegalStateException instead of leaving the field unset.
                mMsg.setType(jsonReader.nextString());
            } else if ("object_typed_id".equals(key)) {
                mMsg.setObject_typed_id(jsonReader.nextString());
            } else if ("unread_count".equals(key)) {
                mMsg.setUnread_count(jsonReader.nextInt());
            } else if ("additional_info".equals(key)) {
                // The TypeToken subclass only supplies the target type to the shared Gson.
                Message$AdditionalInfo additionalInfo = defaultGson.fromJson(jsonReader,
                        new Message$MessageJsonTypeAdapter$1(this).getType());
                mMsg.setAdditional_info(additionalInfo);
            } else if ("most_recent_message".equals(key)) {
                // the bundle type depends on the message type read before it
                if (MessageType.collab.name().equals(mMsg.getType())) {
                    Message$MessageBundle collabBundle = defaultGson.fromJson(jsonReader,
                            new Message$MessageJsonTypeAdapter$2(this).getType());
                    mMsg.setMost_recent_message(collabBundle);
                } else if (MessageType.share_link.name().equals(mMsg.getType())) {
                    Message$MessageBundle shareBundle = defaultGson.fromJson(jsonReader,
                            new Message$MessageJsonTypeAdapter$3(this).getType());
                    mMsg.setMost_recent_message(shareBundle);
                } else if (MessageType.comment.name().equals(mMsg.getType())) {
                    Message$MessageBundle commentBundle = defaultGson.fromJson(jsonReader,
                            new Message$MessageJsonTypeAdapter$4(this).getType());
                    mMsg.setMost_recent_message(commentBundle);
                } else if (MessageType.review.name().equals(mMsg.getType())) {
                    Message$MessageBundle reviewBundle = defaultGson.fromJson(jsonReader,
                            new Message$MessageJsonTypeAdapter$5(this).getType());
                    mMsg.setMost_recent_message(reviewBundle);
                } else if(MessageType.follow.name().equals(mMsg.getType())) {
                    Message$MessageBundle followBundle = defaultGson.fromJson(jsonReader,
                            new Message$MessageJsonTypeAdapter$6(this).getType());
                    mMsg.setMost_recent_message(followBundle);
                } else if (MessageType.process_collection.name().equals(mMsg.getType()) ||
                        MessageType.process_collection_notice.name().equals(mMsg.getType())) {
                    // Both collection message types share one bundle class.
                    Message$MessageBundle collectionBundle = defaultGson.fromJson(jsonReader,
                            new Message$MessageJsonTypeAdapter$7(this).getType());
                    mMsg.setMost_recent_message(collectionBundle);
                } else {
                    // Also reached when type has not been read yet, because most_recent_message
                    // came first. The bundle is then dropped and stays null.
                    jsonReader.skipValue();
                }
            } else if ("message_content".equals(key)) {
                mMsg.setMessage_content(jsonReader.nextString());
            } else if ("include_current_user".equals(key)) {
                mMsg.setInclude_current_user(jsonReader.nextBoolean());
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // Fields missing from the JSON keep the Java defaults 0, false or null.
        return mMsg;
    }

    @Override
    public void write(JsonWriter jsonWriter, Message msg) throws IOException {
        // Every field is always written, so a bundle written here can be read back, because type
        // is written with it.
        jsonWriter.beginObject();
        jsonWriter.name("id").value(msg.id);
        jsonWriter.name("modified_at").value(msg.modified_at);
        jsonWriter.name("type").value(msg.type);
        jsonWriter.name("object_typed_id").value(msg.object_typed_id);
        jsonWriter.name("unread_count").value(msg.unread_count);
        jsonWriter.name("message_content").value(msg.message_content);
        jsonWriter.name("include_current_user").value(msg.include_current_user);
        // toJson of a null field gives the text null, which is written as a JSON null.
        jsonWriter.name("additional_info").jsonValue(defaultGson.toJson(msg.additional_info));
        jsonWriter.name("most_recent_message").jsonValue(defaultGson.toJson(msg.most_recent_message));
        jsonWriter.endObject();
    }
}
