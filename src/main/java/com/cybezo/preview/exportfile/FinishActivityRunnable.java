/*
 * Closes the download screen on the UI thread: dismisses all known dialogs, finishes the activity,
 * and passes 0, 0 to overridePendingTransition so no exit animation plays.
 */
package com.cybezo.preview.exportfile;

class FinishActivityRunnable implements Runnable {
    final FileDownloadActivity activity;

    FinishActivityRunnable(FileDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissDialogs();
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
