package com.cybezo.model;

import com.cybezo.json.JSON;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.utils.Utils;

import java.io.Serializable;

public class DataTypes$SharedLink implements Serializable {
    public long id;
    public String unique_name;
    public String access;
    public Permissions[] permissions;
    private String url;
    public boolean has_access_already;
    public boolean disable_download;
    public BaseItem item;
    public boolean password_protected;
    public boolean password_is_plaintext;
    public String password;
    public int download_count_total;
    public String due_time;
    public long created_at;
    public long modified_at;
    public int view_count;

    public String customized_page_title;

    public String share_link_verification_code;

    public boolean is_sharelink_download_limited;
    public int download_limit ;

    /**
     * Both checks read from item, so item must be set.
     */
    public boolean is_share_link_download_disabled(){
       return item.is_share_link_download_disabled;
    }
    public boolean is_share_link_public_access_disabled(){
       return item.is_share_link_public_access_disabled;
    }


    public static DataTypes$SharedLink newInsatnce(String json) {
        DataTypes$SharedLink link = JSON.fromJson(json, DataTypes$SharedLink.class);
        return link;
    }

    /**
     * Reverses ShareAction.Instanceof. Null or "never_expire" clears due_time. Any other value
     * goes through Utils.parseDueTime and is stored as a number string.
     */
    public void updateByAction(DataTypes$ShareAction action) {
        password_protected = action.password_protected;
        if (action.due_time == null || "never_expire".equals(action.due_time ) ) {
            due_time = null;
        } else {
            long expire = Utils.parseDueTime(action.due_time);
            due_time = expire + "";
        }
        access = action.access != null ? action.access.name() : null;
        disable_download = action.disable_download ;
        password_protected = action.password_protected;
        // Password fields change only while protected. Turning protection off keeps the previous
        // password values.
        if (password_protected) {
            password_is_plaintext = action.password_is_plaintext;
            password = action.password;
        }
    }

    public boolean couldDownload() {
        return !disable_download && !item.is_share_link_download_disabled;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends on unique_name alone.
        return (o instanceof DataTypes$SharedLink) && unique_name.equals(((DataTypes$SharedLink) o).unique_name);
    }

    /**
     * Also stores the result in url: extra "base" with unique_name "abc" gives "base/abc".
     */
    public String getUrl(String extra) {
        url = extra + "/" + unique_name;
        return url;
    }

    /**
     * "expired" is a marker written into due_time by setExpired. updateByAction overwrites it.
     */
    public boolean isExpired() {
        return "expired".equals(due_time);
    }

    public void setExpired() {
        due_time = "expired";
    }


}
