/*
 * Carries one progress update to the UI thread and applies it to the activity's progress dialog,
 * if one is held.
 */
package com.cybezo.preview.exportfile;

class UpdateProgressRunnable implements Runnable {
    final DownloadCallBack owner;
    /**
     * Receives the current byte count from DownloadCallBack, and second receives the total.
     */
    final long first;
    final long second;

    UpdateProgressRunnable(DownloadCallBack owner, long first, long second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (owner.starter.activity.downloadDialog != null) {
            owner.starter.activity.downloadDialog.updateProgress(first, second);
        }
    }
}
