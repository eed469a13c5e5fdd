/*
 * Turns the result of a share-link operation into UI feedback on the main thread. The activity
 * builds this runnable from a received message and its type. A failed message ends the loading
 * dialog and hands network errors to the activity. A successful edit shows a success dialog whose
 * dismissal closes the screen.
 */
package com.cybezo.share;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes.SharedLink;
import com.cybezo.network.NetworkException;
import com.cybezo.share.event.ShareLinkMessage;
import com.cybezo.share.event.ShareLinkMessage.Type;

class SharePermissionsSettingActivity$5 implements Runnable {
    final SharePermissionsSettingActivity activity;
    final ShareLinkMessage message;
    final Type type;

    SharePermissionsSettingActivity$5(SharePermissionsSettingActivity activity, ShareLinkMessage message, Type type) {
        this.activity = activity;
        this.message = message;
        this.type = type;
    }

    @Override
    public void run() {
        // Of the failures, only NetworkException is handled; other errors are dropped without
        // feedback. The save's loading dialog ends either way.
        if (!this.message.isSuccess()) {
            LoadingBuilder.dismiss(this.activity.getSupportFragmentManager());
            if (this.message.getError() instanceof NetworkException) {
                this.activity.handleException((NetworkException) this.message.getError());
            }

        } else {
            // A success dialog appears only for an edit that returned a link, and it is shown
            // through the same fragment manager the loading dialog used. Any other successful type
            // changes nothing on screen here.
            if (this.type.equals(Type.edit) && (SharedLink) this.message.getData() != null) {
                LoadingBuilder.builder().setMessage(this.activity.getString(R.string.permission_setting_has_update)).setType(LoadingBuilder.Type.success).setOnDismissListener(new SharePermissionsSettingActivity$5$1(this)).build()
                        .show(this.activity.getSupportFragmentManager());
            }

        }
    }
}
