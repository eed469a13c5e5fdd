package com.network.fransfer.upload;

import lombok.NonNull;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * Runs one UploadRequest as a BaseProcessable task. The background step calls request.start() and
 * reports true. Cancelling stops the request's uploader before the base task. An error is passed
 * to the request's state listener, if one is set, and the request is then removed from the core's
 * requests.
 */
class UploadCore$1 extends BaseProcessable {
    final UploadCore core;
    final UploadRequest request;

    UploadCore$1(UploadCore core, UploadRequest uploadRequest) {
        this.core = core;
        request = uploadRequest;
    }

    @Override
    protected Object doInBackground(ProcessParam processParam) {
        return processUpload(processParam);
    }

    @Override
    public void cancel() {
        // The uploader is cancelled first; this does nothing if start never created one.
        request.cancel();
        super.cancel();
    }

    @Override
    protected void onError(Exception e) {
        // On error the listener gets onException with the id. Removal matches by id through
        // UploadRequest.equals.
        if (request.stateListener != null) {
            request.stateListener.onException(request.getRequestId(), e);
        }
        this.core.requests.remove(request);
    }

    protected void checkResult(ProcessParam processParam, @NonNull Boolean result) {
        // Only a null result throws, so a false result would pass silently.
        if (result == null) {
            throw new NullPointerException("result");
        }
    }

    @Override
    protected void onSuccess(ProcessParam processParam, @NonNull Object obj) {
        checkResult(processParam, (Boolean) obj);
    }

    protected Boolean processUpload(ProcessParam processParam) {
        request.start();
        // Reports true whenever start() returns, whatever the upload later does.
        return true;
    }
}
