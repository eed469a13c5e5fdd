package com.cybezo.model.item;

import com.cybezo.model.user.User;

import java.io.Serializable;

/**
 * The last action on an item: what was done ("created", "updated", "deleted" ...), when, and by
 * whom.
 */
public class ActionStatus implements Serializable {
    public String action_type;
    public long action_time;
    public User action_by;
}
