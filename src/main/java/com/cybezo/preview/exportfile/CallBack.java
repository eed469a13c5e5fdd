package com.cybezo.preview.exportfile;

/**
 * What the screen is told of its download: cancel, progress, failure, or success with the saved
 * file's path.
 */
interface CallBack {
    void onCancel();

    void onProgress(long total, long current);

    void onFail(Exception e);

    void onSuccess(String result);
}
