/*
 * Finishes the download activity whenever an alert built by buildAlertDialog is dismissed, by
 * calling finishActivity.
 */
package com.cybezo.preview.exportfile;

import android.content.DialogInterface;

class ActivityDismissListener implements DialogInterface.OnDismissListener {
    final FileDownloadActivity activity;

    ActivityDismissListener(FileDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finishActivity();
    }
}
