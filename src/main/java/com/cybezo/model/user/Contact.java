/*
 * Represents a contact by extending User with a user type, space_used and space_total strings, a
 * company name and several flags, mostly through plain getters and setters. Two contacts are equal
 * when their is_group and id match. isPersonal_user and isGuestUser classify the contact from
 * enterprise_id and current_user_type.
 */
package com.cybezo.model.user;

public class Contact extends User {

    private static final long serialVersionUID = 5732310836727695126L;
    private String current_user_type;
    private String space_used;
    private String space_total;
    private int trash_period;
    public String company_name;
    protected int user_count;
    protected boolean is_frequently_used_user;
    private String full_name_pinyin;
    /**
     * Unlike the other flags, this one starts as true, so a contact whose phone flag is never set
     * reports its phone as public.
     */
    private boolean is_phone_public = true;
    private boolean is_active;

    public Contact()
    {

    }
    public Contact(Long contactId)
    {
        this.id=contactId;
    }
    public Contact(Long contactId,String nameString)
    {
        this.id=contactId;
        this.name=nameString;
    }
    public Contact(User user) {
        super(user);
    }


    @Override
    public boolean equals(Object o) {

        // Only is_group and id are compared, so every other field may differ. A plain User is
        // never equal to a Contact, even when the ids match, because it fails the instanceof test.
        return o instanceof Contact && ((Contact) o).is_group==is_group && this.id==((Contact) o).id;
    }

    /** @得所有人的虚拟联系人 */
    public static Contact atEveryOne(String name) {
        // Builds the contact with id 0 and the given name.
        return new Contact(0L, name);
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCurrent_user_type() {
        return current_user_type;
    }

    public String getFull_name_pinyin() {
        return full_name_pinyin;
    }

    public String getSpace_total() {
        // A missing total reads as the string "0", while getSpace_used returns null unchanged.
        return space_total==null?"0":space_total;
    }

    public String getSpace_used() {
        return space_used;
    }

    public int getTrash_period() {
        return trash_period;
    }

    public int getUser_count() {
        return user_count;
    }

    public boolean is_frequently_used_user() {
        return is_frequently_used_user;
    }

    public boolean isPersonal_user() {
        // An enterprise_id of -100 hands the decision to current_user_type: with enterprise_id
        // -100 and type "personal_user" the result is true. For any other enterprise_id, that
        // value decides alone: 0 or a negative number gives true, and 42 gives false.
        if (enterprise_id == -100) {
            return current_user_type != null && "personal_user".equals(current_user_type);
        } else {
            return enterprise_id > 0 ? false : true;
        }
    }

    /**
     * A guest is known by current_user_type, like a personal user.
     */
    public boolean isGuestUser() {
        return "guest_user".equals(current_user_type);
    }

    public boolean is_active() {
        return is_active;
    }

    public boolean is_phone_public() {
        return is_phone_public;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCurrent_user_type(String current_user_type) {
        this.current_user_type = current_user_type;
    }

    public void setFull_name_pinyin(String full_name_pinyin) {
        this.full_name_pinyin = full_name_pinyin;
    }

    public void setSpace_total(String space_total) {
        this.space_total = space_total;
    }

    public void setSpace_used(String space_used) {
        this.space_used = space_used;
    }

    public void setTrash_period(int trash_period) {
        this.trash_period = trash_period;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public void set_frequently_used_user(boolean is_frequently_used_user) {
        this.is_frequently_used_user = is_frequently_used_user;
    }

    public void set_active(boolean is_active) {
        this.is_active = is_active;
    }

    public void set_phone_public(boolean is_phone_public) {
        this.is_phone_public = is_phone_public;
    }
}
