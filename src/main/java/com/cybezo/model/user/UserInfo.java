/*
 * Extends ContactDetail with account state, such as an unread message count, verification flags
 * and timestamps, and an optional EnterpriseInfo. Many getters read through that enterprise and
 * fall back to 0, null or false when it is absent. Several flags share names with enterprise flags
 * but are separate fields read only from this object. equals matches any User by id alone.
 */
package com.cybezo.model.user;

import com.cybezo.model.department.Department;

public class UserInfo extends ContactDetail {

    private int unread_message_count;
    protected boolean can_invite;
    /**
     * This may be null. Each getter that reads through it checks for null first and returns a
     * default instead of throwing.
     */
    private EnterpriseInfo enterprise;
    private String enterprise_admin_user_real_name_identity_status;
    private boolean enterprise_is_category1_enterprise;
    private boolean has_department;
    protected boolean is_phone_verified;
    protected boolean is_email_verified;
    /**
     * This flag, is_private_storage_enabled, is_account_synchronize_enabled and is_sso_enterprise
     * share names with EnterpriseInfo flags but are this object's own fields, and their getters
     * never consult enterprise.
     */
    protected boolean is_hybrid_storage_plan;
    protected boolean is_private_storage_enabled;
    /**
     * phone_verified_at, email_verified_at, is_personal_space_closed and colleague_count are
     * package-private, so classes in this package can set them directly as well as through the
     * setters.
     */
    long phone_verified_at;
    protected boolean is_account_synchronize_enabled;
    private boolean is_custom_product;
    long email_verified_at;
    boolean is_personal_space_closed;
    int colleague_count;
    protected boolean is_sso_enterprise;

    @Override
    public boolean equals(Object o) {
        // Matches any User with the same id, including a Contact or another subclass, and ignores
        // every other field.
        return o!=null && o instanceof User && ((User) o).id==id;
    }

    public int getColleague_count() {
        return colleague_count;
    }

    public long getEmail_verified_at() {
        return email_verified_at;
    }

    public EnterpriseInfo getEnterprise() {
        return enterprise;
    }

    public String getEnterprise_admin_user_real_name_identity_status() {
        return enterprise_admin_user_real_name_identity_status;
    }

    public String getLanguageType() {
        return enterprise == null ? null : enterprise.getLanguage_type();
    }

    public long getPhone_verified_at() {
        return phone_verified_at;
    }

    public int getPlanId() {
        // Without an enterprise this returns 0, so isShowContactStar then returns false.
        return enterprise == null ? 0 : enterprise.getPlan_id();
    }

    public Department getRootDepartment() {
        return enterprise == null ? null : enterprise.getRoot_department();
    }

    public int getSpaceDepartmentStatus() {
        // The fallback 0 equals EnterpriseInfo.SPACE_DEPARTMENT_GONE.
        return enterprise == null ? 0 : enterprise.getSpace_department_status();
    }

    public int getUnread_message_count() {
        return unread_message_count;
    }

    public boolean isAdmin() {
        // A null user_group gives false. The comparison is case-sensitive, so "Admin" also gives
        // false.
        return "admin".equals(user_group);
    }

    public boolean isAudioPreviewEnable() {
        return enterprise == null ? false : enterprise.is_audio_enabled();
    }

    public boolean isCan_invite() {
        return can_invite;
    }

    public boolean isCollectionEnable() {
        return enterprise == null ? false : enterprise.is_file_collection_enable();
    }

    public boolean isDepartmentVisible() {
        return enterprise == null ? false : enterprise.isDepartment_visible();
    }

    public boolean isEnterprise_is_category1_enterprise() {
        return enterprise_is_category1_enterprise;
    }

    public boolean isHas_department() {
        return has_department;
    }

    public boolean isVideoPreviewEnable() {
        return enterprise == null ? false : enterprise.is_video_enabled();

    }

    public boolean isYiQiXieEnable() {
        return enterprise == null ? false : enterprise.is_yiqixie_enabled();

    }

    public boolean is_account_synchronize_enabled() {
        return is_account_synchronize_enabled;
    }

    public boolean is_custom_product() {
        return is_custom_product;
    }

    public boolean is_email_verified() {
        return is_email_verified;
    }

    public boolean is_hybrid_storage_plan() {
        return is_hybrid_storage_plan;
    }

    public boolean is_personal_space_closed() {
        return is_personal_space_closed;
    }

    public boolean is_phone_verified() {
        return is_phone_verified;
    }

    public boolean is_private_storage_enabled() {
        return is_private_storage_enabled;
    }

    public void setCan_invite(boolean can_invite) {
        this.can_invite = can_invite;
    }

    public void setColleague_count(int colleague_count) {
        this.colleague_count = colleague_count;
    }

    public void setEmail_verified_at(long email_verified_at) {
        this.email_verified_at = email_verified_at;
    }

    public void setEnterprise(EnterpriseInfo enterprise) {
        this.enterprise = enterprise;
    }

    public void setEnterprise_admin_user_real_name_identity_status(String enterprise_admin_user_real_name_identity_status) {
        this.enterprise_admin_user_real_name_identity_status = enterprise_admin_user_real_name_identity_status;
    }

    public void setEnterprise_is_category1_enterprise(boolean enterprise_is_category1_enterprise) {
        this.enterprise_is_category1_enterprise = enterprise_is_category1_enterprise;
    }

    public void setHas_department(boolean has_department) {
        this.has_department = has_department;
    }

    public void setPhone_verified_at(long phone_verified_at) {
        this.phone_verified_at = phone_verified_at;
    }

    public void setUnread_message_count(int unread_message_count) {
        this.unread_message_count = unread_message_count;
    }

    public void set_account_synchronize_enabled(boolean is_account_synchronize_enabled) {
        this.is_account_synchronize_enabled = is_account_synchronize_enabled;
    }

    public void set_custom_product(boolean is_custom_product) {
        this.is_custom_product = is_custom_product;
    }

    public void set_email_verified(boolean is_email_verified) {
        this.is_email_verified = is_email_verified;
    }

    public void set_hybrid_storage_plan(boolean is_hybrid_storage_plan) {
        this.is_hybrid_storage_plan = is_hybrid_storage_plan;
    }

    public void set_personal_space_closed(boolean is_personal_space_closed) {
        this.is_personal_space_closed = is_personal_space_closed;
    }

    public void set_phone_verified(boolean is_phone_verified) {
        this.is_phone_verified = is_phone_verified;
    }

    public void set_private_storage_enabled(boolean is_private_storage_enabled) {
        this.is_private_storage_enabled = is_private_storage_enabled;
    }

    public boolean isHideContact() {
        // True when the inherited isPersonal_user check passes, or when an enterprise is present
        // and has is_colleague_hidden_in_app set. With no enterprise, only the personal-user check
        // counts.
        return isPersonal_user() || (enterprise != null && enterprise.is_colleague_hidden_in_app());
    }

    public boolean isShowContactStar() {
        // Only plan ids 3 and 8 qualify. For example, plan 8 gives true, plan 5 gives false, and a
        // missing enterprise yields plan 0 and therefore false.
        int planId = getPlanId();
        return planId == 3 || planId == 8;
    }

    public boolean is_sso_enterprise() {
        return is_sso_enterprise;
    }

    public void set_sso_enterprise(boolean is_sso_enterprise) {
        this.is_sso_enterprise = is_sso_enterprise;
    }
}
