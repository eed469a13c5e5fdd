/*
 * A folder version of BaseItem that adds three collaboration flags (Boolean, so they can be null)
 * and a folder_type string. createRoot builds a synthetic root folder. clone and update copy
 * BaseItem fields plus these four folder fields. The is… helpers read the flags and treat null as
 * false.
 */
package com.cybezo.model.item;

public class FolderItem extends BaseItem implements Cloneable {
    private static final long serialVersionUID = -1631110324825374025L;
    /**
     * null means the value was never set. isCollaberFolder and isExternalCollabFolder count null
     * as false.
     */
    protected Boolean is_invited_collab_folder;
    protected Boolean is_owned_collab_folder;
    protected Boolean is_external_collab_folder;

    /**
     * department_main / department_common: 部门文件夹
     */
    protected String folder_type;

    /**
     * Builds a root folder with id 0, the given name and type "folder". Every other field keeps
     * the default of a new FolderItem.
     */
    public static FolderItem createRoot(String rootName) {
        FolderItem root = new FolderItem();
        root.id = 0;
        root.name = rootName;
        root.type = "folder";
        return root;
    }

    @Override
    public FolderItem clone() throws CloneNotSupportedException {
        super.clone();
        FolderItem clone = new FolderItem();
        clone.id = this.id;
        clone.parent_folder_id = this.parent_folder_id;
        clone.type = this.type;
        clone.name = this.name;
        clone.size = this.size;
        clone.created_at = this.created_at;
        clone.modified_at = this.modified_at;
        clone.permissions = this.permissions;
        clone.description = this.description;
        clone.is_frequently_used = this.is_frequently_used;
        clone.in_trash = this.in_trash;
        clone.shared = this.shared;
        clone.user_id = this.user_id;
        clone.deleted_at = this.deleted_at;
        clone.tags = this.tags;
        clone.lock_user = this.lock_user;
        clone.full_space = this.full_space;
        clone.action_status = this.action_status;

        clone.is_invited_collab_folder = this.is_invited_collab_folder;
        clone.is_owned_collab_folder = this.is_owned_collab_folder;
        clone.is_external_collab_folder = this.is_external_collab_folder;
        clone.folder_type = this.folder_type;
        return clone;
    }

    public String getFolder_type() {
        return folder_type;
    }

    public Boolean getIs_external_collab_folder() {
        return is_external_collab_folder;
    }

    public Boolean getIs_invited_collab_folder() {
        return is_invited_collab_folder;
    }

    public Boolean getIs_owned_collab_folder() {
        return is_owned_collab_folder;
    }


    /**
     * True when the invited flag or the owned flag is Boolean.TRUE; the external flag is not
     * checked. Example: invited null and owned true gives true, while both null gives false.
     */
    public boolean isCollaberFolder() {
        return ((is_invited_collab_folder != null && is_invited_collab_folder)
                || (is_owned_collab_folder != null && is_owned_collab_folder));
    }

    /**
     * A null folder_type is false. Otherwise it compares the string exactly (case-sensitive) with
     * the names of the department_common and department_main constants of FolderItem$FOLDER_TYPE.
     */
    public boolean isDepartmentFolder() {
        if (folder_type == null) return false;
        return folder_type.equals(FolderItem$FOLDER_TYPE.department_common.name()) || folder_type.equals(FolderItem$FOLDER_TYPE.department_main.name());
    }

    public boolean isExternalCollabFolder(){
        return is_external_collab_folder != null && is_external_collab_folder;
    }

    public void setFolder_type(String folder_type) {
        this.folder_type = folder_type;
    }

    public void setIs_external_collab_folder(Boolean is_external_collab_folder) {
        this.is_external_collab_folder = is_external_collab_folder;
    }

    public void setIs_invited_collab_folder(Boolean is_invited_collab_folder) {
        this.is_invited_collab_folder = is_invited_collab_folder;
    }

    public void setIs_owned_collab_folder(Boolean is_owned_collab_folder) {
        this.is_owned_collab_folder = is_owned_collab_folder;
    }

    @Override
    public void update(BaseItem item) {
        super.update(item);
        if (item instanceof FolderItem) {
            is_invited_collab_folder = ((FolderItem) item).is_invited_collab_folder;
            is_owned_collab_folder = ((FolderItem) item).is_owned_collab_folder;
            is_external_collab_folder = ((FolderItem) item).is_external_collab_folder;
            folder_type = ((FolderItem) item).folder_type;
        }
    }
}
