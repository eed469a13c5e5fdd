package com.cybezo.model;

import com.cybezo.model.department.Department;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.model.user.User;

import java.io.Serializable;

/**
 * The space an item lives in (the server's full_space): its type name and, for a department or an
 * external space, whose space it is.
 */
public class SpaceType implements Serializable {

    public enum Type {
        personal_space, department_space, external_space, collab_space, offline_space, trash_space, all
    }

    public String type;
    public Department department;
    public EnterpriseInfo enterprise;
    public User user;

    public SpaceType() {
    }

    public SpaceType(Type type) {
        this.type = type.name();
    }

    public SpaceType(Department department) {
        this.type = Type.department_space.name();
        this.department = department;
    }

    /**
     * The space an external enterprise shares.
     */
    public SpaceType(EnterpriseInfo enterprise) {
        this.type = Type.external_space.name();
        this.enterprise = enterprise;
    }

    /**
     * The space an external personal user shares.
     */
    public SpaceType(User user) {
        this.type = Type.external_space.name();
        this.user = user;
    }

    /**
     * The space type the server's list requests take; the department or owner goes with them
     * separately.
     */
    public String getNetType() {
        return type;
    }

    /**
     * The key items of this space are cached under. Every department and external owner has a
     * root folder 0 of its own, so their id is part of the key.
     */
    public String getDbType() {
        if (department != null) {
            return type + "_" + department.getId();
        } else if (enterprise != null) {
            return type + "_" + enterprise.getId();
        } else if (user != null) {
            return type + "_" + user.getId();
        }
        return type;
    }
}
