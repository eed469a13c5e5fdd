/*
 * Represents a file entry, extending the shared item fields with its preview and extension
 * categories, version key, thumbnail and deletion flags, comment count and an offline flag.
 * getPreviewType picks the category used to preview the file, while clone and update copy these
 * file-only fields alongside the base ones. The item deserializer builds this class for any item
 * whose type is not "folder".
 */
package com.cybezo.model.item;

import android.text.TextUtils;

import com.cybezo.network.helper.HasOffline;

/**
 * 文件管理Item<br>
 * 文件、文件夹2者共存
 */
public class FileItem extends BaseItem implements Cloneable, HasOffline {
    private static final long serialVersionUID = 3819865892732741007L;
    protected String extension_category;
    protected String file_version_key;
    private String preview_category;
    private boolean is_deleted;
    /**
     * Both thumbnail flags start false; clone copies them, and update copies them only when its
     * source is a FileItem.
     */
    private boolean small_thumbnail_generated = false;
    private boolean median_thumbnail_generated = false;

    /** Whether an offline copy of this file is kept (OfflineHelper keeps it in step). */
    private transient boolean offline;

    public FileItem() {
    }

    /**
     * The flag is transient, so Java serialization drops it and a deserialized item starts with
     * false.
     */
    @Override
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    private int comments_count = 0;


    /**
     * TextUtils.isEmpty treats null and "" alike, so an empty preview_category falls back to
     * extension_category. For example, preview "" with extension "image" returns "image", and when
     * both are empty extension_category is returned as is, possibly null.
     */
    public String getPreviewType() {
        return !TextUtils.isEmpty(preview_category) ? preview_category : extension_category;
    }

    /**
     * Returns a new plain FileItem, whatever subclass this is, filled field by field. The copy is
     * shallow, so permissions, tags, lock_user and full_space are the same objects as in this
     * item.
     */
    @Override
    public FileItem clone() throws CloneNotSupportedException {
        super.clone();
        FileItem fileItem = new FileItem();
        fileItem.id = this.id;
        fileItem.parent_folder_id = this.parent_folder_id;
        fileItem.type = this.type;
        fileItem.name = this.name;
        fileItem.size = this.size;
        fileItem.created_at = this.created_at;
        fileItem.modified_at = this.modified_at;
        fileItem.permissions = this.permissions;
        fileItem.description = this.description;
        fileItem.is_frequently_used = this.is_frequently_used;
        fileItem.in_trash = this.in_trash;
        fileItem.shared = this.shared;
        fileItem.user_id = this.user_id;
        fileItem.deleted_at = this.deleted_at;
        fileItem.tags = this.tags;
        fileItem.lock_user = this.lock_user;
        fileItem.full_space = this.full_space;
        fileItem.action_status = this.action_status;
        fileItem.small_thumbnail_generated = this.small_thumbnail_generated;
        fileItem.median_thumbnail_generated = this.median_thumbnail_generated;
        fileItem.is_deleted = is_deleted;
        fileItem.extension_category = extension_category;
        fileItem.preview_category = preview_category;
        fileItem.file_version_key = file_version_key;
        fileItem.comments_count = comments_count;
        return fileItem;
    }

    public String getExtension_category() {
        return extension_category;
    }

    public void setExtension_category(String extension_category) {
        this.extension_category = extension_category;
    }

    public String getPreview_category() {
        return preview_category;
    }

    public void setPreview_category(String preview_category) {
        this.preview_category = preview_category;
    }

    public String getFile_version_key() {
        return file_version_key;
    }

    public void setFile_version_key(String file_version_key) {
        this.file_version_key = file_version_key;
    }

    public boolean is_deleted() {
        return is_deleted;
    }

    public void set_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public boolean isSmall_thumbnail_generated() {
        return small_thumbnail_generated;
    }

    public void setSmall_thumbnail_generated(boolean small_thumbnail_generated) {
        this.small_thumbnail_generated = small_thumbnail_generated;
    }


    public boolean isMedian_thumbnail_generated() {
        return median_thumbnail_generated;
    }

    public void setMedian_thumbnail_generated(boolean median_thumbnail_generated) {
        this.median_thumbnail_generated = median_thumbnail_generated;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    @Override
    public void update(BaseItem o) {
        // Base fields are copied first for any BaseItem; the file-only fields below change only
        // when o is a FileItem, so updating from a FolderItem leaves them as they were.
        super.update(o);
        if (o instanceof FileItem) {

            small_thumbnail_generated = ((FileItem) o).small_thumbnail_generated;

            median_thumbnail_generated = ((FileItem) o).median_thumbnail_generated;

            is_deleted = ((FileItem) o).is_deleted;

            extension_category = ((FileItem) o).extension_category;
            preview_category = ((FileItem) o).preview_category;

            file_version_key = ((FileItem) o).file_version_key;

            comments_count = ((FileItem) o).comments_count;
        }
    }
}
