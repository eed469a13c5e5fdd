package com.cybezo.model.item;

import com.cybezo.json.JSON;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class RecentItem$RecentItemJsonDeserializer implements JsonDeserializer<RecentItem> {
    @Override
    public RecentItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        RecentItem recentItem = new RecentItem();
        // The whole object is parsed as a FileItem, so fileId always equals that item's id.
        // last_used is read from the same object, which must be a JSON object.
        FileItem fileItem = context.deserialize(json, FileItem.class);
        recentItem.setFileId(fileItem.getId());
        recentItem.setFileItem(fileItem);
        recentItem.setLast_used(JSON.getLong(json.getAsJsonObject(), "last_used"));
        return recentItem;
    }
}
