package com.cybezo.model.user;

import com.cybezo.model.bookmark.BookMarkType;

import java.io.Serializable;

/**
 * A person, group or department as the server names it: the base of Contact, Group and Department.
 */
public class User implements Serializable {
    public long id;
    public String name;
    public long enterprise_id;
    /**
     * True for a group entry in a mixed list of users and groups.
     */
    public boolean is_group;
    /**
     * The user's role in the enterprise, "admin" for an administrator.
     */
    public String user_group;
    protected String login;
    protected String phone;
    protected String email;
    protected String name_first_letter;
    protected String profile_pic_key;

    public User() {
    }

    /**
     * A copy of the fields that every User has.
     */
    public User(User user) {
        this.id = user.id;
        this.name = user.name;
        this.enterprise_id = user.enterprise_id;
        this.is_group = user.is_group;
        this.user_group = user.user_group;
        this.login = user.login;
        this.phone = user.phone;
        this.email = user.email;
        this.name_first_letter = user.name_first_letter;
        this.profile_pic_key = user.profile_pic_key;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getEnterprise_id() {
        return enterprise_id;
    }

    public String getLogin() {
        return login;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The letter the name sorts and shows its icon under.
     */
    public String getName_first_letter() {
        return name_first_letter;
    }

    /**
     * The key of the user's avatar picture; null or empty when there is none.
     */
    public String getProfile_pic_key() {
        return profile_pic_key;
    }

    /**
     * A login with an @ is an e-mail address.
     */
    public boolean isLoginByEmail() {
        return login != null && login.contains("@");
    }

    /**
     * A login of digits, with an optional leading +, is a phone number.
     */
    public boolean isLoginByPhone() {
        return login != null && login.matches("\\+?[0-9]+");
    }

    /**
     * Only a department can be bookmarked; a plain user has no bookmark kind.
     */
    public BookMarkType getBookMarkType() {
        return null;
    }
}
