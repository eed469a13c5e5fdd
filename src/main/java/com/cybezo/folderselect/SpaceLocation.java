/*
 * Serializable value for a place files can go: a space such as personal, department, collaboration
 * or external, optionally narrowed to a folder inside it. Each constructor fills spaceType from
 * its source, and a folder location takes the folder's full_space. The getters return ids, names
 * and file types, falling back to 0, an empty string or null when a part is missing. equals
 * compares folder id, department id and the space type string.
 */
package com.cybezo.folderselect;

import android.content.Context;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.FileType;
import com.cybezo.model.SpaceType;
import com.cybezo.model.SpaceType.Type;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.SpacePermission;

import com.cybezo.model.DataTypes;

import java.io.Serializable;

/**
 * 地址实体
 */
public class SpaceLocation implements Serializable {

    public SpaceType spaceType;
    public FolderItem folderItem;
    public long timesamp;

    public SpaceLocation(SpaceType spaceType) {
        this.spaceType = spaceType;
    }

    public SpaceLocation(Department department) {
        this.spaceType = new SpaceType(department);
    }

    public SpaceLocation(DataTypes.ExternalCoactor coactor) {
        // Uses the coactor's enterprise when present, and otherwise the coactor's user.
        this.spaceType = coactor.enterprise != null ? new SpaceType(coactor.enterprise) : new SpaceType(coactor.user);
    }

    public SpaceLocation(FolderItem folderItem) {
        this.folderItem = folderItem;
        this.spaceType = folderItem.full_space;
    }


    public Department getDepartment() {
        return spaceType != null ? spaceType.department : null;
    }

    public long getDepartmentId() {
        // Gives 0 when there is no department, so equals treats all locations without a department
        // as having the same department id.
        return spaceType == null || spaceType.department == null ? 0 : spaceType.department.getId();
    }

    public String getFileName() {
        return folderItem != null ? folderItem.name : "";
    }

    public FileType getFileType() {
        if (folderItem != null) {
            return FileIconUtils.getItemFileType(folderItem);
        } else {
            // Without a folder, the type string chooses the folder kind, and any other type,
            // including personal, maps to persional_folder. spaceType must not be null on this
            // path.
            return Type.department_space.name().equals((spaceType.type)) ? FileType.department_folder :
                    Type.collab_space.name().equals((spaceType.type)) ? FileType.collab_folder :
                            Type.external_space.name().equals((spaceType.type)) ? FileType.external_collab_folder : FileType.persional_folder;
        }
    }

    public long getFolderId() {
        return folderItem != null ? folderItem.id : 0;
    }

    public String getPathName(Context context) {
        // Shows the folder's name when there is a folder, and otherwise the space's display name.
        return folderItem != null ? folderItem.name : ItemHolderTools.getSpaceTypeName(context, spaceType);
    }


    public boolean isCollabSpace() {
        return spaceType != null && spaceType.type.equals(Type.collab_space.name());
    }

    public boolean isDepartmentSpace() {
        // True only for the department's root; a folder inside a department is not counted.
        return spaceType != null && spaceType.department != null && folderItem == null;
    }

    public boolean isExternalSpace() {
        return spaceType != null && spaceType.type.equals(Type.external_space.name());
    }

    public boolean isInFolder() {
        return folderItem != null;
    }

    public boolean isPersionalSpace() {
        return spaceType != null && spaceType.type.equals(Type.personal_space.name());
    }

    public boolean shouldUpload() {
        // For a folder, the folder's write permission decides. For a department space, the
        // department's upload permission decides. Otherwise only the personal space returns true,
        // so a collaboration or external space without a folder returns false.
        return folderItem != null ?
                PermissionsManager.hasWritePermission(folderItem.parsePermissions()) :
                spaceType != null && spaceType.department != null ?
                        PermissionsManager.canUploadFile(SpacePermission.parse(spaceType.department.getPermissions())) :
                        spaceType != null && spaceType.type.equals(Type.personal_space.name());

    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SpaceLocation) {
            SpaceLocation location = (SpaceLocation) o;
            // Locations match when folder ids and department ids agree, and either both space
            // types are set with equal type strings or both spaceType references are the same. For
            // example, two personal-space locations without a folder are equal.
            return location.getFolderId() == this.getFolderId()
                    && location.getDepartmentId() == this.getDepartmentId() &&
                    (this.spaceType != null && location.spaceType != null &&
                            this.spaceType.type.equals(location.spaceType.type) || this.spaceType
                    == location.spaceType);
        }
        return false;
    }

}
