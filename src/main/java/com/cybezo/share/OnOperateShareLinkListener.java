package com.cybezo.share;

import com.cybezo.model.DataTypes;

/**
 * The share panel's buttons: create a link, edit the shown link's permissions, delete it.
 */
public interface OnOperateShareLinkListener {
    void onCreateShareLink();

    void onEditPermission(DataTypes.SharedLink link);

    void onDeleteShareLink(DataTypes.SharedLink link);
}
