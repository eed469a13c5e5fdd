/*
 * Serializable holder for an enterprise's settings: its id, name, language type, plan id, root
 * department, a department-space status code and a set of feature flags, each with a plain getter
 * and setter. Nothing here is computed or validated. UserInfo reads these getters through its own
 * methods and supplies defaults when no enterprise is present.
 */
package com.cybezo.model.user;

import com.cybezo.model.department.Department;

import java.io.Serializable;

public class EnterpriseInfo implements Serializable {
    /**
     * A fixed value keeps serialized instances readable after compatible field changes. Changing
     * it makes previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 8956899404986667150L;
    /**
     * The field is public as well as reachable through getName and setName, so callers can change
     * it without the setter.
     */
    public String name;
    private String language_type;
    private int plan_id;
    /**
     * A non-null root department is serialized along with this object, which requires Department
     * to be Serializable, or NotSerializableException is thrown.
     */
    private Department root_department;
    private long id;
    private boolean department_visible;
    /**
     * This flag and the feature flags below default to false until a setter or deserialization
     * sets them.
     */
    private boolean is_file_collection_enable;
    private boolean is_video_enabled;
    private boolean is_audio_enabled;
    private boolean is_account_synchronize_enabled;
    private boolean is_sso_enterprise;
    private boolean is_private_storage_enabled;
    private boolean is_hybrid_storage_plan;
    private boolean is_new_device_verification_enabled;
    private boolean is_colleague_hidden_in_app;
    /**
     * Holds an int with no range check. An unset value is 0, which equals SPACE_DEPARTMENT_GONE;
     * only -1, 0 and 1 have named constants below.
     */
    private int space_department_status;
    private boolean is_yiqixie_enabled;
    public static final int SPACE_DEPARTMENT_GONE = 0;//不显示部门云盘
    public static final int SPACE_DEPARTMENT_NONSUPPORT = -1;//不支持部门云盘
    public static final int SPACE_DEPARTMENT_SUPPORT = 1;//可以显示部门云盘

    public long getId() {
        return id;
    }

    public String getLanguage_type() {
        return language_type;
    }

    public String getName() {
        return name;
    }

    public int getPlan_id() {
        return plan_id;
    }

    public Department getRoot_department() {
        return root_department;
    }

    public int getSpace_department_status() {
        return space_department_status;
    }

    public boolean isDepartment_visible() {
        return department_visible;
    }

    public boolean is_account_synchronize_enabled() {
        return is_account_synchronize_enabled;
    }

    public boolean is_audio_enabled() {
        return is_audio_enabled;
    }

    public boolean is_colleague_hidden_in_app() {
        return is_colleague_hidden_in_app;
    }

    public boolean is_file_collection_enable() {
        return is_file_collection_enable;
    }

    public boolean is_hybrid_storage_plan() {
        return is_hybrid_storage_plan;
    }

    public boolean is_new_device_verification_enabled() {
        return is_new_device_verification_enabled;
    }

    public boolean is_private_storage_enabled() {
        return is_private_storage_enabled;
    }

    public boolean is_sso_enterprise() {
        return is_sso_enterprise;
    }

    public boolean is_video_enabled() {
        return is_video_enabled;
    }

    public boolean is_yiqixie_enabled() {
        return is_yiqixie_enabled;
    }

    public void setDepartment_visible(boolean department_visible) {
        this.department_visible = department_visible;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLanguage_type(String language_type) {
        this.language_type = language_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public void setRoot_department(Department root_department) {
        this.root_department = root_department;
    }

    /**
     * Stores the code without checking it, so a value outside -1, 0 and 1 reaches callers such as
     * UserInfo.getSpaceDepartmentStatus unchanged.
     */
    public void setSpace_department_status(int space_department_status) {
        this.space_department_status = space_department_status;
    }

    public void set_account_synchronize_enabled(boolean is_account_synchronize_enabled) {
        this.is_account_synchronize_enabled = is_account_synchronize_enabled;
    }

    public void set_audio_enabled(boolean is_audio_enabled) {
        this.is_audio_enabled = is_audio_enabled;
    }

    public void set_colleague_hidden_in_app(boolean is_colleague_hidden_in_app) {
        this.is_colleague_hidden_in_app = is_colleague_hidden_in_app;
    }

    public void set_file_collection_enable(boolean is_file_collection_enable) {
        this.is_file_collection_enable = is_file_collection_enable;
    }

    public void set_hybrid_storage_plan(boolean is_hybrid_storage_plan) {
        this.is_hybrid_storage_plan = is_hybrid_storage_plan;
    }

    public void set_new_device_verification_enabled(boolean is_new_device_verification_enabled) {
        this.is_new_device_verification_enabled = is_new_device_verification_enabled;
    }

    public void set_private_storage_enabled(boolean is_private_storage_enabled) {
        this.is_private_storage_enabled = is_private_storage_enabled;
    }

    public void set_sso_enterprise(boolean is_sso_enterprise) {
        this.is_sso_enterprise = is_sso_enterprise;
    }

    public void set_video_enabled(boolean is_video_enabled) {
        this.is_video_enabled = is_video_enabled;
    }

    public void set_yiqixie_enabled(boolean is_yiqixie_enabled) {
        this.is_yiqixie_enabled = is_yiqixie_enabled;
    }
}
