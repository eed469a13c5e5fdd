package com.cybezo.coredata;

import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The local copy of the folders and files the lists showed, so that a list shows at once what it
 * showed last. Files go to the FileItem table and folders to the FolderItem table. The top of every
 * space is folder 0, told apart by the space's cache key (SpaceType.getDbType), which each item
 * keeps in its spaceType column.
 */
public class FileFolderService {
    private static final FileFolderService INSTANCE = new FileFolderService();

    public static FileFolderService getInstance() {
        return INSTANCE;
    }

    /**
     * The cached children of a folder in the space with that cache key: folders first, then files,
     * in no further order.
     */
    public List<BaseItem> queryItems(long folderId, String dbType) {
        List<BaseItem> items = new ArrayList<>();
        String where = "`parent_folder_id` = ? AND `spaceType` = ?";
        items.addAll(CoreDataManager.folderItemDao.query(where, String.valueOf(folderId), dbType));
        items.addAll(CoreDataManager.fileItemDao.query(where, String.valueOf(folderId), dbType));
        return items;
    }

    /**
     * The cached folders at the top of the department's space; empty when none is cached.
     */
    public List<FolderItem> getDepartmentFolders(Department department) {
        return CoreDataManager.folderItemDao.query("`parent_folder_id` = 0 AND `spaceType` = ?",
                new SpaceType(department).getDbType());
    }

    public FileItem getFileItem(long fileId) {
        return CoreDataManager.fileItemDao.queryByKey(fileId);
    }

    public void saveItem(BaseItem item) {
        List<BaseItem> items = new ArrayList<>();
        items.add(item);
        saveItems(items);
    }

    /**
     * Saves or updates the items, each in its table.
     */
    public void saveItems(List<BaseItem> items) {
        List<FolderItem> folders = new ArrayList<>();
        List<FileItem> files = new ArrayList<>();
        for (BaseItem item : items) {
            if (item instanceof FolderItem) {
                folders.add((FolderItem) item);
            } else if (item instanceof FileItem) {
                files.add((FileItem) item);
            }
        }
        if (!folders.isEmpty()) {
            CoreDataManager.folderItemDao.replace(folders);
        }
        if (!files.isEmpty()) {
            CoreDataManager.fileItemDao.replace(files);
        }
    }

    /**
     * The folder's children as the server now has them: the cached ones go, these are saved. At the
     * top of a space (folder 0) only the cached items of the spaces these items are in go.
     */
    public void replaceItems(long folderId, List<BaseItem> items) {
        if (folderId > 0) {
            deleteChildren("`parent_folder_id` = ?", String.valueOf(folderId));
        } else {
            Set<String> spaces = new HashSet<>();
            for (BaseItem item : items) {
                spaces.add(item.getSpaceType());
            }
            for (String space : spaces) {
                deleteChildren("`parent_folder_id` = 0 AND `spaceType` = ?", space);
            }
        }
        saveItems(items);
    }

    /**
     * Forgets the folder and what is cached of its children.
     */
    public void removeItem(long folderId) {
        CoreDataManager.folderItemDao.deleteByKey(folderId);
        deleteChildren("`parent_folder_id` = ?", String.valueOf(folderId));
    }

    private void deleteChildren(String where, String... args) {
        CoreDataManager.getDatabase().delete("`FolderItem`", where, args);
        CoreDataManager.getDatabase().delete("`FileItem`", where, args);
    }
}
