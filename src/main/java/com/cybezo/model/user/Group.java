package com.cybezo.model.user;

/**
 * A group of users that can be chosen, and collaborate, as one.
 */
public class Group extends User {
    protected int user_count;
    /**
     * True when the signed-in user is a member.
     */
    protected boolean current_user;

    public int getUser_count() {
        return user_count;
    }

    public boolean isCurrent_user() {
        return current_user;
    }
}
