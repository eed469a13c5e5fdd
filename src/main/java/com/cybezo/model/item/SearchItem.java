/*
 * Holds one search result: the matched BaseItem plus hit details such as highlighted name, hit
 * count, hit word and action info. The nested Gson deserializer builds it from one flat JSON
 * object. It first reads that object as a BaseItem, then reads the extra keys from the same
 * object.
 */
package com.cybezo.model.item;

import com.cybezo.json.JSON;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 搜索结果
 */
public class SearchItem implements Serializable {
    /**
     * The matched item itself. Only setItem and the deserializer assign it.
     */
    private BaseItem item;
    String content;
    String highlighted_name;
    int hit_num;
    String hit_word;
    String action_user;
    String action_type;

    public String getAction_type() {
        return action_type;
    }

    public String getAction_user() {
        return action_user;
    }

    public String getContent() {
        return content;
    }

    public String getHighlighted_name() {
        return highlighted_name;
    }

    public int getHit_num() {
        return hit_num;
    }

    public String getHit_word() {
        return hit_word;
    }

    public BaseItem getItem() {
        return item;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public void setAction_user(String action_user) {
        this.action_user = action_user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHighlighted_name(String highlighted_name) {
        this.highlighted_name = highlighted_name;
    }

    public void setHit_num(int hit_num) {
        this.hit_num = hit_num;
    }

    public void setHit_word(String hit_word) {
        this.hit_word = hit_word;
    }

    public void setItem(BaseItem item) {
        this.item = item;
    }

    /**
     * The JSON for a search result is expected to be flat: the item's own fields and the hit
     * fields sit side by side in one object, not nested.
     */
    public static class SearchItemJsonDeserializer implements JsonDeserializer<SearchItem> {
        @Override
        public SearchItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            SearchItem searchItem = new SearchItem();
            // Passes the whole element to Gson's context, so the BaseItem comes from whatever
            // deserializer is registered for BaseItem.
            BaseItem baseItem = context.deserialize(json, BaseItem.class);
            searchItem.setItem(baseItem);

            // getAsJsonObject throws IllegalStateException if the element is not a JSON object.
            JsonObject jsonObject = json.getAsJsonObject();
            searchItem.content = JSON.getString(jsonObject, "content");
            searchItem.highlighted_name = JSON.getString(jsonObject, "highlighted_name");
            // hit_num is read with JSON.getInt, while the other hit fields use JSON.getString.
            searchItem.hit_num = JSON.getInt(jsonObject, "hit_num");
            searchItem.hit_word = JSON.getString(jsonObject, "hit_word");
            searchItem.action_user = JSON.getString(jsonObject, "action_user");
            searchItem.action_type = JSON.getString(jsonObject, "action_type");
            return searchItem;
        }
    }
}
