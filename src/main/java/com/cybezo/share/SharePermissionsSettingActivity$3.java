package com.cybezo.share;

import android.view.View;

/**
 * The save button: checks the settings and saves them.
 */
class SharePermissionsSettingActivity$3 implements View.OnClickListener {
    final SharePermissionsSettingActivity activity;

    SharePermissionsSettingActivity$3(SharePermissionsSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.permissionsSetting.validateAndSave(true);
    }
}
