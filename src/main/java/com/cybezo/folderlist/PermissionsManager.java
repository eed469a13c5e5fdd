package com.cybezo.folderlist;

import android.content.Context;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;

import java.util.List;

/**
 * What the user may do with items, from the permissions the server grants on each (an item's
 * parsePermissions) and, at the top of a department's space, from its space permissions. A null
 * array grants nothing.
 */
public class PermissionsManager {

    private static boolean contains(Object[] permissions, Object permission) {
        if (permissions != null) {
            for (Object granted : permissions) {
                if (permission == granted) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The user can't see the item: it grants neither preview nor download (an upload-only
     * collaborator, or no permission at all).
     */
    public static boolean isPermissionDenied(Permissions[] permissions) {
        return !contains(permissions, Permissions.preview) && !contains(permissions, Permissions.download);
    }

    /**
     * The item can be picked (in a picker, or in a multi-selection): the user can see it.
     */
    public static boolean isSelectable(Permissions[] permissions) {
        return !isPermissionDenied(permissions);
    }

    /**
     * Files and folders may be put into the folder (uploaded, created, copied or saved there).
     */
    public static boolean hasWritePermission(Permissions[] permissions) {
        return contains(permissions, Permissions.upload);
    }

    /**
     * The item's name, description and tags may be changed.
     */
    public static boolean hasEditPermission(Permissions[] permissions) {
        return contains(permissions, Permissions.edit);
    }

    public static boolean canDownload(Permissions[] permissions) {
        return contains(permissions, Permissions.download);
    }

    public static boolean canShare(Permissions[] permissions) {
        return contains(permissions, Permissions.share);
    }

    public static boolean canComment(Permissions[] permissions) {
        return contains(permissions, Permissions.comment);
    }

    public static boolean canInvite(Permissions[] permissions) {
        return contains(permissions, Permissions.invite);
    }

    /**
     * A trashed item may be restored by whoever may delete it.
     */
    public static boolean canRestore(Permissions[] permissions) {
        return contains(permissions, Permissions.delete);
    }

    /**
     * True when there are items and every one may be restored.
     */
    public static boolean canRestore(List<BaseItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (BaseItem item : items) {
            if (!canRestore(item.parsePermissions())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when there are items and every one may be sent for review.
     */
    public static boolean canReview(List<BaseItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (BaseItem item : items) {
            if (!contains(item.parsePermissions(), Permissions.review)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when there are items and every one may be copied (moving needs more, see canMove).
     */
    public static boolean canCopyOrMove(List<BaseItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (BaseItem item : items) {
            if (!contains(item.parsePermissions(), Permissions.copy)) {
                return false;
            }
        }
        return true;
    }

    public static boolean canMove(Context context, BaseItem item) {
        return item != null && contains(item.parsePermissions(), Permissions.move);
    }

    /**
     * Files may be put at the top of the space (uploaded, copied or saved there).
     */
    public static boolean canUploadFile(SpacePermission[] permissions) {
        return contains(permissions, SpacePermission.create_file);
    }

    public static boolean canCreateFolder(SpacePermission[] permissions) {
        return contains(permissions, SpacePermission.create_folder);
    }

    /**
     * The top of the space may be picked as a destination: something may be created there.
     */
    public static boolean canSelectFolder(SpacePermission[] permissions) {
        return canUploadFile(permissions) || canCreateFolder(permissions);
    }
}
