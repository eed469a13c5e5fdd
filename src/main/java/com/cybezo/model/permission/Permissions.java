package com.cybezo.model.permission;

/**
 * One permission the server grants on an item, named as in the item's permissions strings.
 */
public enum Permissions {
    ;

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
