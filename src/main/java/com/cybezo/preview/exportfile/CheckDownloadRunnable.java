/*
 * Checks a running download against the activity's state and, if the transfer is still active,
 * cancels it and swaps all open dialogs for a no-network error alert. If the activity never got a
 * file, it closes the activity instead.
 */
package com.cybezo.preview.exportfile;

import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.mingyuan.R;

class CheckDownloadRunnable implements Runnable {
    final FileDownloadActivity activity;

    CheckDownloadRunnable(FileDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing once the activity is inactive or finishing, so no dialog is built on a
        // closing screen.
        if (activity.isActive() && !activity.isFinishing()) {
            if (activity.fileItem == null) {
                activity.finishActivity();
            } else if (FileDownloadManager.getInstance().isDownloading(activity.fileItem)) {
                // Only an active transfer is interrupted; with none running this runnable has no
                // effect.
                FileDownloadManager.getInstance().cancelDownload(activity.fileItem);
                activity.dismissDialogs();
                activity.buildAlertDialog(activity.getString(R.string.tips), activity.getString(R.string.ok), null,
                        DialogBuilder.ALERT_TYPE.ERROR, activity.getString(R.string.no_network_available_to_download),
                        new CheckNoNetworkClickListener(this)).show(activity.getSupportFragmentManager(), "no_enough_rom-tips");
            }
        }
    }
}
