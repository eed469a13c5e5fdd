/*
 * Handles the download-error alert: OK closes the activity through finishActivity, and any other
 * button only dismisses the dialog. The alert's dismiss listener then finishes the activity as
 * well.
 */
package com.cybezo.preview.exportfile;

import android.content.DialogInterface;

class ShowDownloadErrorClickListener implements DialogInterface.OnClickListener {
    final ShowDownloadErrorRunnable owner;

    ShowDownloadErrorClickListener(ShowDownloadErrorRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.activity.finishActivity();
        } else {
            dialog.dismiss();
        }
    }
}
