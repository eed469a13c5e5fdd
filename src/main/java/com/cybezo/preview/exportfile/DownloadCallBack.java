/*
 * Receives the manager's download events for one started transfer and routes them back to the
 * activity. Progress goes to the UI thread, a failure becomes an error alert, a cancel closes the
 * screen, and a success records the file and opens it.
 */
package com.cybezo.preview.exportfile;

import java.io.File;

class DownloadCallBack implements CallBack {
    final StartDownloadRunnable starter;
    final String path;

    DownloadCallBack(StartDownloadRunnable starter, String path) {
        this.starter = starter;
        this.path = path;
    }

    @Override
    public void onCancel() {
        starter.activity.finishActivity();
    }

    @Override
    public void onProgress(long total, long current) {
        // The runnable takes current before total, the reverse of this callback's order.
        starter.activity.runOnUiThread(new UpdateProgressRunnable(this, current, total));
    }

    @Override
    public void onFail(Exception e) {
        // showDownloadError picks the message and posts the alert to the UI thread itself.
        starter.activity.showDownloadError(e);
    }

    @Override
    public void onSuccess(String result) {
        File downFile = new File(path);
        // A success whose file is not at the expected path saves nothing and opens nothing. The
        // record is keyed by version key, which startDownload looks up later.
        if (downFile.exists()) {
            //保存下载记录，以便相同文件直接使用
            Record record = new Record(starter.activity);
            record.id = starter.activity.fileItem.id;
            record.versionKey = starter.activity.fileItem.getFile_version_key();
            record.name = starter.activity.fileItem.name;
            record.fileName = downFile.getName();
            record.lastModified = downFile.lastModified();
            starter.activity.saveRecord(record);
            //下载完成之后打开文件
            starter.activity.openDownloadedFile(path);
        }
    }
}
