/*
 * Holds one file or folder entry as the app receives it from the server: public snake_case fields
 * mirror the JSON keys, with getters and setters around them. The value of type decides the kind:
 * isFolder is true only for "folder". That one test drives equality, hashing, the bookmark type,
 * the typed id string and the choice between FolderItem and FileItem when Gson reads an item.
 * update copies a fresh copy onto an existing instance in place, and parsePermissions turns the
 * raw permission strings into Permissions objects on demand.
 */
package com.cybezo.model.item;

import com.cybezo.json.JSON;
import com.cybezo.json.JSONIgnore;
import com.cybezo.model.SpaceType;
import com.cybezo.model.Tag;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.newinsert.INewInsert;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.user.User;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class BaseItem implements IBookMarkBean, INewInsert, Serializable {
    /**
     * Kept fixed so Java-serialized items stay readable; changing it makes previously written
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 7069520786993697286L;
    public long id;
    public long parent_folder_id;
    public String space;
    public String type;
    public String name;
    public long size;
    public long created_at;
    public long modified_at;
    /**
     * Raw permission names as received; parsePermissions converts them on each call and does not
     * store the result.
     */
    public String permissions[];
    public String description;
    public boolean is_frequently_used;
    public boolean in_trash;
    public long user_id;
    public User lock_user;
    public long deleted_at;
    public Department department;
    public List<Tag> tags;
    /**
     * 所有者
     */
    public User owned_by;
    public String storage;
    /**
     * 共享权限
     */
    @Deprecated
    @JSONIgnore
    public Integer shared;
    @JSONIgnore
    private String spaceType;
    private boolean isNewInsert = false;
    public boolean is_follow;
    public SpaceType full_space;
    public ActionStatus action_status;
    public boolean is_share_disabled;
    public boolean is_share_link_public_access_disabled;
    public boolean is_share_link_download_disabled;
    public List<BaseItem> path;

    public List<BaseItem> getPath() {
        return path;
    }

    public void setPath(List<BaseItem> path) {
        this.path = path;
    }

    public void setAction_status(ActionStatus action_status) {
        this.action_status = action_status;
    }

    public ActionStatus getAction_status() {
        return action_status;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public long getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(long deleted_at) {

        this.deleted_at = deleted_at;
    }

    public void setType(String type) {

        this.type = type;
    }

    public User getLock_user() {
        return lock_user;
    }

    public void setLock_user(User lock_user) {
        this.lock_user = lock_user;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getModified_at() {
        return modified_at;
    }

    public void setModified_at(long modified_at) {
        this.modified_at = modified_at;
    }

    public long getParent_folder_id() {
        return parent_folder_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Bookmark identity is the bare id; the kind comes separately from getBookMarkType.
     */
    @Override
    public long getItemId() {
        return id;
    }

    /**
     * @return 字符串id格式为type + id(folder_id 或者file_id)
     */
    public String getItemTypedId() {
        return ItemType.getItemTypeId(this);
    }

    public void setParent_folder_id(long parent_folder_id) {
        this.parent_folder_id = parent_folder_id;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getType() {
        return type;
    }

    /**
     * Exact, case-sensitive match, so null, "Folder" or any other value counts as a file.
     */
    public boolean isFolder() {
        return type != null && "folder".equals(type);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Two items are equal when both are folders or both are not, and their ids match. So folder 42
     * and file 42 differ, while two copies of file 42 from separate responses are equal whatever
     * their names. For anything that is not a BaseItem, including null, it falls back to Object
     * identity, which yields false.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal;
        if (o instanceof BaseItem) {
            BaseItem it = (BaseItem) o;
            equal = it.isFolder() == this.isFolder();
            if (equal) {
                equal = it.id == this.id;
            }
        } else {
            equal = super.equals(o);
        }
        return equal;
    }

    /** Matches equals, so that an item is found again as a map key: the kind and the id. */
    @Override
    public int hashCode() {
        // For id 42 this gives 42 * 2 + 1 = 85 as a folder and 84 as a file; the high 32 bits are
        // folded into the low ones before the cast.
        return (int) (id ^ (id >>> 32)) * 2 + (isFolder() ? 1 : 0);
    }

    public boolean is_frequently_used() {
        return is_frequently_used;
    }

    public void set_frequently_used(boolean is_frequently_used) {
        this.is_frequently_used = is_frequently_used;

    }

    /**
     * Marking or unmarking a bookmark writes the same flag that is_frequently_used() reads.
     */
    @Override
    public void setMarked(boolean marked) {
        is_frequently_used = marked;
    }

    /**
     * Follows isFolder, so an item whose type is not exactly "folder" is bookmarked as a file.
     */
    @Override
    public BookMarkType getBookMarkType() {
        return isFolder() ? BookMarkType.folder : BookMarkType.file;
    }

    public boolean isIn_trash() {
        return in_trash;
    }

    public void setIn_trash(boolean in_trash) {
        this.in_trash = in_trash;
    }

    public Permissions[] parsePermissions() {
        return parsePermissions(permissions);
    }


    /**
     * Overwrites this item's fields with those of o in place, so every holder of this instance
     * sees the new values; arrays, lists and users are shared with o rather than copied. o must
     * not be null. Fields not assigned here, among them space, department, path and is_follow,
     * keep their current values.
     */
    public void update(BaseItem o) {
        this.id = o.id;
        this.parent_folder_id = o.parent_folder_id;
        this.type = o.type;
        this.name = o.name;
        this.size = o.size;
        this.created_at = o.created_at;
        this.modified_at = o.modified_at;
        this.permissions = o.permissions;
        this.description = o.description;
        this.is_frequently_used = o.is_frequently_used;
        this.user_id = o.user_id;
        this.lock_user = o.lock_user;
        this.tags = o.tags;
        this.in_trash = o.in_trash;
        this.shared = o.shared;
        this.deleted_at = o.deleted_at;
        this.owned_by = o.owned_by;
        this.is_share_disabled = o.is_share_disabled;
        this.is_share_link_public_access_disabled = o.is_share_link_public_access_disabled;
        this.is_share_link_download_disabled = o.is_share_link_download_disabled;
        this.full_space = o.full_space;
        this.action_status = o.action_status;
        this.storage = o.storage;
    }

    @Deprecated
    public Integer getShared() {
        return shared;
    }

    @Deprecated
    public void setShared(Integer shared) {
        this.shared = shared;
    }

    /**
     * Derived from full_space, returning its database type, or null when full_space is null.
     */
    public String getSpaceType() {
        return full_space != null ? full_space.getDbType() : null;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    public SpaceType getFull_space() {
        return full_space;
    }

    public void setFull_space(SpaceType full_space) {
        this.full_space = full_space;
    }

    public boolean is_follow() {
        return is_follow;
    }

    public void set_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    @Override
    public boolean isNewInsert() {
        return isNewInsert;
    }

    @Override
    public void setNewInsert(boolean newInsert) {
        isNewInsert = newInsert;
    }

    /**
     * Returns null, not an empty array, when permissionStrings is null or empty. Otherwise it
     * returns a fresh array of the same length and order, each entry built by Permissions.create
     * from the string at that index.
     */
    public Permissions[] parsePermissions(String[] permissionStrings) {
        Permissions[] permissionsArray = null;
        if (permissionStrings != null && permissionStrings.length > 0) {
            permissionsArray = new Permissions[permissionStrings.length];
            for (int i = 0; i < permissionStrings.length; i++) {
                permissionsArray[i] = Permissions.create(permissionStrings[i]);
            }
        }
        return permissionsArray;
    }

    public User getOwned_by() {
        return owned_by;
    }

    public void setOwned_by(User owned_by) {
        this.owned_by = owned_by;
    }


    public boolean is_share_disabled() {
        return is_share_disabled;
    }

    public void set_share_disabled(boolean is_share_disabled) {
        this.is_share_disabled = is_share_disabled;
    }

    public boolean is_share_link_public_access_disabled() {
        return is_share_link_public_access_disabled;
    }

    public void set_share_link_public_access_disabled(boolean is_share_link_public_access_disabled) {
        this.is_share_link_public_access_disabled = is_share_link_public_access_disabled;
    }

    public boolean is_share_link_download_disabled() {
        return is_share_link_download_disabled;
    }

    public void set_share_link_download_disabled(boolean is_share_link_download_disabled) {
        this.is_share_link_download_disabled = is_share_link_download_disabled;
    }

    /**
     * An item's typed id, the form the server names items by: "folder_" or "file_" followed by the
     * id, as in "folder_42".
     */
    public static class ItemType {
        public static String getItemTypeId(BaseItem item) {
            // A folder with id 42 gives "folder_42", and any other item with id 7 gives "file_7".
            return (item.isFolder() ? "folder" : "file") + "_" + item.id;
        }

        /**
         * Inverse test for strings built by getItemTypeId, using a case-sensitive prefix:
         * "folder_42" is true, while "file_7" and null are false.
         */
        public static boolean isTypeIdFolder(String typeId) {
            return typeId != null && typeId.startsWith("folder_");
        }
    }

    /**
     * Reads an item as a FolderItem when its type is "folder", the same test as isFolder, and as
     * a FileItem otherwise.
     */
    public static class BaseItemJsonDeserializer implements JsonDeserializer<BaseItem> {
        @Override
        public BaseItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // json must be a JSON object; Gson's getAsJsonObject throws IllegalStateException for
            // arrays and primitives.
            String type = JSON.getString(json.getAsJsonObject(), "type");
            // A type other than exactly "folder", such as "file" or a differently cased value,
            // yields a FileItem.
            return context.deserialize(json, "folder".equals(type) ? FolderItem.class : FileItem.class);
        }
    }
}
