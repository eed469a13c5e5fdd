package com.cybezo.model;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of an item's activity: who (actors) did what (action) to which items (objects), and
 * where or on what (targets), e.g. moved a file (object) into a folder (target).
 */
public class Feed implements Serializable {

    public enum Action {
        collab, collection, restore, move, leave, update, rename, copy, save, upload, delete, create, comment
    }

    /**
     * A target item, with the version a new upload made of it when there is one.
     */
    public static class FeedItem implements Serializable {
        public BaseItem item;
        public Long new_version_id;
    }

    private List<User> actors;
    private String action;
    private List<BaseItem> objects;
    private List<FeedItem> targets;

    public List<User> getActors() {
        return actors;
    }

    public String getAction() {
        return action;
    }

    public List<BaseItem> getObjects() {
        return objects;
    }

    public List<BaseItem> getTargetBaseItems() {
        if (targets == null) {
            return null;
        }
        List<BaseItem> items = new ArrayList<>();
        for (FeedItem target : targets) {
            items.add(target.item);
        }
        return items;
    }

    /**
     * Reads objects and targets as files or folders by their type, and takes a target's
     * new_version_id from the target's own object.
     */
    public static class FeedJsonDeserializer implements JsonDeserializer<Feed> {
        @Override
        public Feed deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            Feed feed = new Feed();
            feed.actors = context.deserialize(object.get("actors"), new TypeToken<List<Contact>>() {
            }.getType());
            feed.action = object.has("action") ? object.get("action").getAsString() : null;
            feed.objects = context.deserialize(object.get("objects"), new TypeToken<List<BaseItem>>() {
            }.getType());
            JsonElement targets = object.get("targets");
            if (targets != null && targets.isJsonArray()) {
                feed.targets = new ArrayList<>();
                for (JsonElement target : (JsonArray) targets) {
                    FeedItem feedItem = new FeedItem();
                    feedItem.item = context.deserialize(target, BaseItem.class);
                    JsonElement versionId = target.getAsJsonObject().get("new_version_id");
                    feedItem.new_version_id = versionId == null || versionId.isJsonNull() ? null : versionId.getAsLong();
                    feed.targets.add(feedItem);
                }
            }
            return feed;
        }
    }

    /**
     * The items the action was done in or to; never null.
     */
    public List<FeedItem> getTargets() {
        return targets != null ? targets : new ArrayList<FeedItem>();
    }
}
