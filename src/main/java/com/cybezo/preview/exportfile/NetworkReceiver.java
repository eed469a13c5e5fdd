package com.cybezo.preview.exportfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybezo.utils.SystemHelper;

/**
 * When the connection is lost, runs the screen's download check (which stops a running download
 * and tells the user).
 */
class NetworkReceiver extends BroadcastReceiver {
    final FileDownloadActivity activity;

    NetworkReceiver(FileDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SystemHelper.isNetworkAvailable(context)) {
            activity.runOnUiThread(activity.downloadCheckTask);
        }
    }
}
