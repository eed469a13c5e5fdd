package com.cybezo.preview.exportfile;

import android.content.DialogInterface;

/**
 * Closing the tip closes the screen: the alert finishes the activity when it is dismissed.
 */
class NoSpaceClickListener implements DialogInterface.OnClickListener {
    final FileDownloadActivity activity;

    NoSpaceClickListener(FileDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
