/*
 * Shows the download-failure alert on the UI thread using the message chosen by showDownloadError.
 * The click listener reaches the activity through this runnable.
 */
package com.cybezo.preview.exportfile;

import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.mingyuan.R;

class ShowDownloadErrorRunnable implements Runnable {
    final FileDownloadActivity activity;
    final StringBuilder message;

    ShowDownloadErrorRunnable(FileDownloadActivity activity, StringBuilder message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Other dialogs are closed first, so the error alert is the only one left.
        activity.dismissDialogs();
        // The "downloadFailed-tips" tag matches the one dismissDialogs clears.
        activity.buildAlertDialog(activity.getString(R.string.tips), activity.getString(R.string.ok), null,
                DialogBuilder.ALERT_TYPE.ERROR, message.toString(),
                new ShowDownloadErrorClickListener(this)).show(activity.getSupportFragmentManager(), "downloadFailed-tips");
    }
}
