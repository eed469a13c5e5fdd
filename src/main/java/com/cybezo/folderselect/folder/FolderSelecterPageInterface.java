/*
 * Sets the contract between the folder picker and each page on its stack: the picker reads a
 * page's location, space, permissions and title, and asks it to create a folder.
 */
package com.cybezo.folderselect.folder;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.SpaceType;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;

public interface FolderSelecterPageInterface {
    public SpaceType getSpaceType();

    public Permissions[] getPermissions();

    public SpacePermission[] getSpacePermissions();

    public SpaceLocation getCurrentLocation();

    public void createFolder(boolean chooseLocation);

    public String getTitle();
}
