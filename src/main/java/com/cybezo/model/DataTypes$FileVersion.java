package com.cybezo.model;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.Contact;

import java.io.Serializable;

/**
 * Defaults id to -1 until a value is set.
 */
public class DataTypes$FileVersion implements Serializable {
    public long user_id;
    public long id = -1;
    public long file_id;
    public long folder_id;
    public long size;
    public long modified_at;
    public String description;
    public Contact updater;
    public String name;
    public String file_version_key;
    public String extension_category;
    public String extension;
    public String preview_category;
    public String remark;
    public int shared;
    public boolean small_thumbnail_generated;
    public boolean current;
    public int version;

    /**
     * Builds a FileItem for the file itself. Its id is file_id, not this version's id. Size,
     * folder, updater and version number are not copied.
     */
    public FileItem convertItem() {
        FileItem item = new FileItem();
        item.id = file_id;
        item.setFile_version_key(file_version_key);
        item.modified_at = modified_at;
        item.name = name;
        item.setExtension_category(extension_category);
        item.setPreview_category(preview_category);
        return item;
    }

}
