package com.cybezo.share;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.model.DataTypes.ShareAction;

/**
 * Shows the save button once the settings differ from the link's, and hides it again when they
 * are back to them.
 */
class SharePermissionsSettingActivity$2 implements PermissionsSetting.OnShareLinkEditListener {
    final SharePermissionsSettingActivity activity;

    SharePermissionsSettingActivity$2(SharePermissionsSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareLinkEdited(ShareAction origin, ShareAction current, boolean changed) {
        ActionBarHelperNew.setRightVisible(activity, changed || !origin.equals(current));
    }
}
