/*
 * Handles the negative button of the progress dialog by cancelling this file's transfer in the
 * shared manager, finishing the activity, then dismissing the dialog.
 */
package com.cybezo.preview.exportfile;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
    final FileDownloadActivity activity;

    CancelDownloadListener(FileDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileDownloadManager.getInstance().cancelDownload(activity.fileItem);
        activity.finishActivity();
        dialog.dismiss();
    }
}
