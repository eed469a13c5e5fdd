/*
 * Relays an uploader call's reports to its request's state listener under the request's id. The
 * listener is looked up anew on each report, so one set or cleared later takes effect.
 */
package com.network.fransfer.upload;

import com.network.fransfer.base.OnUpdateChangeListener;

/**
 * Hands what the uploader call reports on to the request's state listener, under the request's id.
 */
class UploadRequest$1 implements OnUpdateChangeListener {
    final UploadRequest request;

    UploadRequest$1(UploadRequest request) {
        this.request = request;
    }

    @Override
    public void onProgress(long current, long total) {
        if (request.stateListener != null) {
            request.stateListener.onUpdate(request.requestId, current, total);
        }
    }

    @Override
    public void onSuccess(String url, String filePath, String json) {
        if (request.stateListener != null) {
            // Unlike a download, success passes on the server's answer rather than the file path.
            request.stateListener.onSuccess(request.requestId, json);
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (request.stateListener != null) {
            request.stateListener.onException(request.requestId, e);
        }
    }
}
