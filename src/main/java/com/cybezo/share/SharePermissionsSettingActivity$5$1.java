/*
 * Closes the host activity once the success dialog shown after an edit is dismissed, reaching the
 * activity through the enclosing runnable.
 */
package com.cybezo.share;

import android.content.DialogInterface;

class SharePermissionsSettingActivity$5$1 implements DialogInterface.OnDismissListener {
    final SharePermissionsSettingActivity$5 outer;

    SharePermissionsSettingActivity$5$1(SharePermissionsSettingActivity$5 outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.activity.getBaseActivity().finish();
    }
}
