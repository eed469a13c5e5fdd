/*
 * Turns each object of a message search list into a BaseMessage subclass chosen by the object's
 * type string. Gson routes every BaseMessage through MessageSearchJsonDeserializer, which reads
 * type and then hands the same object back to the context under the concrete subclass. An object
 * with no type, or with a type that matches none of the listed ones, becomes null.
 */
package com.cybezo.model.message;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * A message found by a message search. The server sends each kind in one list, told apart by type.
 */
public class MessageSearch {

    /**
     * The annotation is on BaseMessage alone and is not inherited, so deserializing the subclasses
     * through the context uses Gson's plain field mapping instead of calling this deserializer
     * again.
     */
    @JsonAdapter(MessageSearchJsonDeserializer.class)
    public static class BaseMessage implements Serializable {
    }

    public static class ReviewMessage extends BaseMessage {
    }

    public static class ShareMessage extends BaseMessage {
    }

    public static class CommentMessage extends BaseMessage {
    }

    public static class CollabMessage extends BaseMessage {
    }

    public static class CollectionMessage extends BaseMessage {
    }

    /**
     * Picks the concrete BaseMessage subclass from the type field of the object.
     */
    public static class MessageSearchJsonDeserializer implements JsonDeserializer<BaseMessage> {
        @Override
        public BaseMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jObject = json.getAsJsonObject();
            // A list entry without a type becomes null, so the parsed list can hold null entries.
            if (!jObject.has("type"))
                return null;

            String type = jObject.get("type").getAsString();
            // For example, both process_collection and process_collection_notice give a
            // CollectionMessage, while follow, all and any unlisted type fall through to null.
            if (MessageType.review.name().equals(type))
                return context.deserialize(json, ReviewMessage.class);
            else if (MessageType.share_link.name().equals(type))
                return context.deserialize(json, ShareMessage.class);
            else if (MessageType.comment.name().equals(type))
                return context.deserialize(json, CommentMessage.class);
            else if (MessageType.collab.name().equals(type))
                return context.deserialize(json, CollabMessage.class);
            else if (MessageType.process_collection.name().equals(type) ||
                    MessageType.process_collection_notice.name().equals(type))
                return context.deserialize(json, CollectionMessage.class);
            else
                return null;
        }
    }
}
