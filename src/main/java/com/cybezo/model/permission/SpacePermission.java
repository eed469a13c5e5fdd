package com.cybezo.model.permission;

import java.util.ArrayList;
import java.util.List;

/**
 * What a space (a department's root) lets the user create in it.
 */
public enum SpacePermission {
    create_folder, create_file;

    /**
     * Names that match no constant are left out; a null list gives an empty array.
     */
    public static SpacePermission[] parse(List<String> permissions) {
        List<SpacePermission> result = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                for (SpacePermission value : values()) {
                    if (value.name().equals(permission)) {
                        result.add(value);
                    }
                }
            }
        }
        return result.toArray(new SpacePermission[0]);
    }
}
