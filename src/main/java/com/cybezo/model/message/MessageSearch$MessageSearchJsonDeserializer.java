package com.cybezo.model.message;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Picks the concrete MessageSearch$BaseMessage subclass from the type field of the object.
 */
public class MessageSearch$MessageSearchJsonDeserializer implements JsonDeserializer<MessageSearch$BaseMessage> {
    @Override
    public MessageSearch$BaseMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
        JsonObject jObject = json.getAsJsonObject();
        // Returns null for objects without type and for types with no subclass here, such as
        // follow, so callers must handle null entries.
        if (!jObject.has("type"))
            return null;

        String type = jObject.get("type").getAsString();
        if (MessageType.review.name().equals(type))
            return context.deserialize(json, MessageSearch$ReviewMessage.class);
        else if (MessageType.share_link.name().equals(type))
            return context.deserialize(json, MessageSearch$ShareMessage.class);
        else if (MessageType.comment.name().equals(type))
            return context.deserialize(json, MessageSearch$CommentMessage.class);
        else if (MessageType.collab.name().equals(type))
            return context.deserialize(json, MessageSearch$CollabMessage.class);
        else if (MessageType.process_collection.name().equals(type) ||
                MessageType.process_collection_notice.name().equals(type))
            return context.deserialize(json, MessageSearch$CollectionMessage.class);
        else
            return null;
    }
}
