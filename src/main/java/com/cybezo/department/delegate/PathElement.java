package com.cybezo.department.delegate;

import com.cybezo.model.department.Department;

import java.io.Serializable;
import java.util.List;

/**
 * The path row of a department list: the departments from the root down to the shown one; a row
 * not shown takes no room.
 */
public class PathElement implements Serializable {
    public final List<Department> path;
    public final boolean shown;

    public PathElement(List<Department> path, boolean shown) {
        this.path = path;
        this.shown = shown;
    }
}
