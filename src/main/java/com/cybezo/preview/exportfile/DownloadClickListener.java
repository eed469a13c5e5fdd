/*
 * Acts on the Wi-Fi-only and mobile-data prompts. startDownload also calls it directly with
 * BUTTON_POSITIVE and a null dialog.
 */
package com.cybezo.preview.exportfile;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final FileDownloadActivity activity;

    DownloadClickListener(FileDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive shows the progress dialog and starts a new download. The null dialog passed by
        // startDownload is never touched on this branch.
        if (which == DialogInterface.BUTTON_POSITIVE)
            activity.showDownloadDialog(false);
        else
            dialog.dismiss();
    }
}
