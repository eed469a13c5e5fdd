package com.cybezo.preview.exportfile;

/**
 * Starts (or re-attaches to) the download once the screen is resumed.
 */
class ResumeRunnable implements Runnable {
    final FileDownloadActivity activity;

    ResumeRunnable(FileDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isActive() && !activity.isFinishing()) {
            activity.startDownload();
        }
    }
}
