package com.cybezo.network.base;

/**
 * Told as an UploadRequestBody is written: the bytes written so far, and a cancel.
 */
public interface UploadRequestBody$UploadStateListener {
    void onCancel();

    void onProgress(long written, long total, boolean done);
}
