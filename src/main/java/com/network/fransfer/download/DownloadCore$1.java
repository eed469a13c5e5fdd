/*
 * Runs one DownloadRequest as a BaseProcessable task. The background step only calls
 * request.start() and reports true. Cancelling cancels the request before the base task. On error,
 * the request's state listener gets the request id and the exception, and the request is then
 * removed from the core's requests.
 */
package com.network.fransfer.download;

import lombok.NonNull;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

class DownloadCore$1 extends BaseProcessable {
    final DownloadCore core;
    final DownloadRequest request;

    DownloadCore$1(DownloadCore core, DownloadRequest downloadRequest) {
        this.core = core;
        request = downloadRequest;
    }

    @Override
    protected Object doInBackground(ProcessParam processParam) {
        return processDownload(processParam);
    }

    @Override
    public void cancel() {
        // The request is cancelled first so its transfer stops, and then the base task is
        // cancelled.
        request.cancel();
        super.cancel();
    }

    @Override
    protected void onError(Exception e) {
        if (request.stateListener != null) {
            request.stateListener.onException(request.requestId, e);
        }
        this.core.requests.remove(request);
    }

    protected void checkResult(ProcessParam processParam, @NonNull Boolean result) {
        // Only a null result throws; both true and false pass.
        if (result == null) {
            throw new NullPointerException("result");
        }
    }

    @Override
    protected void onSuccess(ProcessParam processParam, @NonNull Object obj) {
        checkResult(processParam, (Boolean) obj);
    }

    protected Boolean processDownload(ProcessParam processParam) {
        request.start();
        // The result is true whenever start() returns.
        return true;
    }
}
