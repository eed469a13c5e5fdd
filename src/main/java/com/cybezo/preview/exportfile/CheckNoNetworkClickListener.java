package com.cybezo.preview.exportfile;

import android.content.DialogInterface;

/**
 * The alert shown when the connection dropped during a download: closing it closes the screen.
 */
class CheckNoNetworkClickListener implements DialogInterface.OnClickListener {
    final CheckDownloadRunnable owner;

    CheckNoNetworkClickListener(CheckDownloadRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
