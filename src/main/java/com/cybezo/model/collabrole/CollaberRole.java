package com.cybezo.model.collabrole;

/**
 * A collaborator's role on a folder, named as the server sends it in final_role.
 */
public enum CollaberRole {
    owner, coowner, editor, viewer, uploader, previewer, previewer_uploader, viewer_uploader;

    /**
     * A null or unknown role reads as editor, the role whose text is shown for unlisted roles.
     */
    public static CollaberRole create(String role) {
        for (CollaberRole value : values()) {
            if (value.name().equals(role)) {
                return value;
            }
        }
        return editor;
    }
}
