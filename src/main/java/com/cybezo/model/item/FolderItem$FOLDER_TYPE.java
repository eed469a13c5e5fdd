package com.cybezo.model.item;

/**
 * The folder_type values of a department's folders.
 */
public enum FolderItem$FOLDER_TYPE {
    department_main, department_common
}
