package com.cybezo.share;

import android.view.View;

/**
 * The back button: leaves as back does, asking first when there are unsaved changes.
 */
class SharePermissionsSettingActivity$4 implements View.OnClickListener {
    final SharePermissionsSettingActivity activity;

    SharePermissionsSettingActivity$4(SharePermissionsSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
