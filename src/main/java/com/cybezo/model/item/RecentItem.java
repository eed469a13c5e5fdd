/*
 * Builds a RecentItem from one entry of the server's recent-files list, where the file's fields
 * and last_used sit side by side in one flat object. Because of the JsonAdapter annotation, Gson
 * hands every such entry to RecentItemJsonDeserializer. It reads the whole object as a FileItem,
 * copies that file's id into fileId and takes last_used from the same object.
 */
package com.cybezo.model.item;

import com.cybezo.json.JSON;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * A recently used file and when it was last used. The server sends the file's own fields with
 * last_used added, which RecentItemJsonDeserializer splits.
 */
@JsonAdapter(RecentItem.RecentItemJsonDeserializer.class)
public class RecentItem {
    private long fileId;
    private FileItem fileItem;
    private long last_used;

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public FileItem getFileItem() {
        return fileItem;
    }

    public void setFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    public void setLast_used(long last_used) {
        this.last_used = last_used;
    }

    public static class RecentItemJsonDeserializer implements JsonDeserializer<RecentItem> {
        @Override
        public RecentItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            RecentItem recentItem = new RecentItem();
            // The whole object goes through FileItem's own mapping, so none of the file's fields
            // have to be copied by hand here.
            FileItem fileItem = context.deserialize(json, FileItem.class);
            recentItem.setFileId(fileItem.getId());
            recentItem.setFileItem(fileItem);
            recentItem.setLast_used(JSON.getLong(json.getAsJsonObject(), "last_used"));
            return recentItem;
        }
    }
}
