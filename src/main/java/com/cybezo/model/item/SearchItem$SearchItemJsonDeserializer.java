package com.cybezo.model.item;

import com.cybezo.json.JSON;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class SearchItem$SearchItemJsonDeserializer implements JsonDeserializer<SearchItem> {
    @Override
    public SearchItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        SearchItem searchItem = new SearchItem();
        // The same JSON object is parsed twice: once as the BaseItem, then again for the
        // search-hit fields. The input must be a JSON object, or getAsJsonObject throws.
        BaseItem baseItem = context.deserialize(json, BaseItem.class);
        searchItem.setItem(baseItem);

        JsonObject jsonObject = json.getAsJsonObject();
        searchItem.content = JSON.getString(jsonObject, "content");
        searchItem.highlighted_name = JSON.getString(jsonObject, "highlighted_name");
        searchItem.hit_num = JSON.getInt(jsonObject, "hit_num");
        searchItem.hit_word = JSON.getString(jsonObject, "hit_word");
        searchItem.action_user = JSON.getString(jsonObject, "action_user");
        searchItem.action_type = JSON.getString(jsonObject, "action_type");
        return searchItem;
    }
}
