package com.cybezo.network.restful;

import com.bridemex.ServiceConfig;
import com.cybezo.model.DataTypes;
import com.cybezo.network.scene.NetParams;

/**
 * The department tree of the enterprise: a department with its children, and its members.
 */
public class DepartmentApi {
    /**
     * A department (id 0: the root) with its child departments; withMembers also sends its first
     * members.
     */
    public static NetParams<DataTypes.DepartmentInfoBundle> getDepartmentInfo(long departmentId, boolean withMembers) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/department/info")
                .param("department_id", departmentId).param("with_members", withMembers)
                .responseClass(DataTypes.DepartmentInfoBundle.class).build();
    }

    /**
     * The first pageSize members of a department, the director first.
     */
    public static NetParams<DataTypes.DepartmentContactsBundle> getDepartmentMembers(long departmentId, int pageSize) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/department/members")
                .param("department_id", departmentId).param("page_size", pageSize)
                .responseClass(DataTypes.DepartmentContactsBundle.class).build();
    }

    /**
     * The signed-in user's department (the first of them), with its child departments; none for a
     * user without one.
     */
    public static NetParams<DataTypes.DepartmentInfoBundle> getUserDepartment() {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/department/mine")
                .responseClass(DataTypes.DepartmentInfoBundle.class).build();
    }

    /**
     * The members of a department whose name, login or phone holds the keyword.
     */
    public static NetParams<DataTypes.DepartmentContactsBundle> searchMembers(long departmentId, String keyword) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/department/search_members")
                .param("department_id", departmentId).param("keyword", keyword)
                .responseClass(DataTypes.DepartmentContactsBundle.class).build();
    }
}
