package com.cybezo.model;

import com.cybezo.model.access.Access;
import com.cybezo.utils.Utils;

import java.io.Serializable;

public class DataTypes$ShareAction implements Serializable, Cloneable {
    public long[] receiver_ids;
    public boolean disable_download = false;
    public boolean password_protected = false;
    public boolean password_is_plaintext = true;
    public String password;
    public Access access = Access.open;
    /**
     * New actions start with open access and Utils.defaultDueTime() until overwritten.
     */
    public String due_time = Utils.defaultDueTime();
    public Long share_link_id;
    public String alias;

    public static DataTypes$ShareAction Instanceof(DataTypes$SharedLink link) {
        DataTypes$ShareAction shareAction = new DataTypes$ShareAction();
        // A zero id is stored as null, so equals treats it like an unset id.
        if (link.id != 0) {
            shareAction.share_link_id = link.id;
        } else {
            shareAction.share_link_id = null;
        }

        // "Public" in any case, null, or a name with no matching Access constant all fall back to
        // Access.open. Enum valueOf is case-sensitive.
        if (link != null && !"Public".equalsIgnoreCase(link.access)) {
            if (link.access != null) {
                try {
                    shareAction.access = Access.valueOf(link.access);
                } catch (Exception e) {
                    shareAction.access = Access.open;
                }
            } else {
                shareAction.access = Access.open;
            }
        } else {
            shareAction.access = Access.open;
        }
        shareAction.disable_download = link.disable_download;
        // Null and "never_expire" both become "never_expire". Otherwise due_time is parsed as a
        // number and reformatted by Utils.formatDueTime. A non-numeric value keeps the default due
        // time.
        if (link.due_time == null || "never_expire".equals(link.due_time)) {
            shareAction.due_time = "never_expire";
        } else {
            try {
                long lt = Long.valueOf(link.due_time);
                shareAction.due_time = Utils.formatDueTime(lt);
            } catch (NumberFormatException e) {
            }
        }
        shareAction.password_protected = link.password_protected;
        shareAction.password_is_plaintext = link.password_is_plaintext;
        shareAction.password = link.password;

        return shareAction;
    }


    @Override
    public Object clone() {
        Object object = null;
        try {
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof DataTypes$ShareAction) {
            DataTypes$ShareAction o = (DataTypes$ShareAction) other;
            if (access != o.access) {
                return false;
            }

            if (disable_download == o.disable_download &&
                    ((due_time != null && o.due_time != null && due_time.equals(o.due_time))
                            || due_time.equals(o.due_time))) {
                if (password_protected ?
                        (password != null && password.equals(o.password)) : password_protected == o.password_protected) {
                    return password_protected == o.password_protected && ((share_link_id == null && o.share_link_id == null) || (share_link_id != null && share_link_id.equals(o.share_link_id)));
                }
            }


        }
        return false;
    }
}
