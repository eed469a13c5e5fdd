/*
 * Starts the actual transfer. It picks a name in the download directory that is not yet taken,
 * then passes the full path to a DownloadCallBack, which checks that path on success.
 */
package com.cybezo.preview.exportfile;

import com.cybezo.filecache.CybezoFileCache;

class StartDownloadRunnable implements Runnable {
    final FileDownloadActivity activity;

    StartDownloadRunnable(FileDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String targetPath = CybezoFileCache.getDownloadDir();
        String fileName = FileDownloadManager.generateUniqueFileName(activity.fileItem.name, activity.fileItem.id);
        // Must match where the manager writes, which is the download directory plus fileName;
        // otherwise onSuccess finds no file and neither records nor opens it.
        String localPath = String.format("%s/%s", targetPath, fileName);
        FileDownloadManager.getInstance().startDownload(activity.fileItem, fileName, new DownloadCallBack(this, localPath));
    }
}
