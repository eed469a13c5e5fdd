package com.cybezo.coredata.convert;

import com.cybezo.json.JSON;
import com.cybezo.model.item.FileItem;

/**
 * Stores a FileItem column as the item's JSON, the same text the server sends for it.
 */
public class FileItemConverter {

    public String toDatabaseValue(FileItem item) {
        return item == null ? null : JSON.toJson(item);
    }

    public FileItem fromDatabaseValue(String value) {
        return value == null ? null : JSON.fromJson(value, FileItem.class);
    }
}
