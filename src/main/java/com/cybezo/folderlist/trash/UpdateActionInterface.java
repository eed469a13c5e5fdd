package com.cybezo.folderlist.trash;

/**
 * The page that holds the trash lists: it redoes its title bar's actions when a list's content or
 * visibility changes.
 */
public interface UpdateActionInterface {
    void updateActions();
}
