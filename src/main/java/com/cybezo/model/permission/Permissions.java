package com.cybezo.model.permission;

/**
 * One permission the server grants on an item, named as in the item's permissions strings.
 */
public enum Permissions {
    /** See the item's content in the app. */
    preview,
    download,
    /** Put files and folders into the folder, or a new version onto the file. */
    upload,
    /** Rename the item, change its description and tags. */
    edit,
    /** Move the item to the trash, and bring it back. */
    delete,
    move,
    copy,
    share,
    comment,
    /** Invite collaborators to the folder. */
    invite,
    /** Send the item for review. */
    review;

    /**
     * The constant named by the string, or null when none is.
     */
    public static Permissions create(String permission) {
        for (Permissions value : values()) {
            if (value.name().equals(permission)) {
                return value;
            }
        }
        return null;
    }
}
