package com.cybezo.department.model;

import com.cybezo.model.department.Department;

/**
 * Something that works on one department, which it is asked for when needed.
 */
public interface DepartmentGetInterface {
    Department getDepartment();
}
