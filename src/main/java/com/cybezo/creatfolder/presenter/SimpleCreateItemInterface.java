package com.cybezo.creatfolder.presenter;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;

/**
 * Told of what a create action made; a page overrides what it follows.
 */
public class SimpleCreateItemInterface {
    public void onFolderCreated(FolderItem folder, SpaceLocation location) {
    }

    public void onFileCreated(FileItem file, SpaceLocation location, CreateType createType) {
    }
}
