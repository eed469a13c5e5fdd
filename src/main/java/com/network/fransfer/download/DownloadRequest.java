/*
 * Holds one download: the URL, the folder and file name it is saved under, the call that fetches
 * it and the state listener. start runs the call on the calling thread and relays each report to
 * stateListener under requestId. On success, that listener receives the saved file's path.
 * Equality and the hash both come from requestId alone, so a list of requests removes entries by
 * id.
 */
package com.network.fransfer.download;

import com.network.fransfer.base.Index;
import com.network.fransfer.base.OnUpdateChangeListener;
import com.network.fransfer.base.StateChangeListener;
import com.network.fransfer.download.impl.IDownloadCall;

import java.io.File;

/**
 * One download: the URL, the file it is saved to, the call that fetches it and the listener told
 * of its state under requestId.
 */
public class DownloadRequest {
    /**
     * Taken when the object is built, so the id is known before the download is queued and differs
     * for every request.
     */
    public int requestId = Index.next();
    public String url;
    public String fileName;
    public String fileSavePath;
    public StateChangeListener stateListener;
    private IDownloadCall downloadCall;

    public void setDownloadCall(IDownloadCall downloadCall) {
        this.downloadCall = downloadCall;
    }

    public String getFilePath() {
        // A save path of "/sdcard/dl" and a file name of "a.apk" give "/sdcard/dl/a.apk".
        return fileSavePath + File.separator + fileName;
    }

    /** Runs the download on the calling thread. */
    public void start() {
        // Creates the folder and any missing parents. The boolean result is ignored, so a folder
        // that already exists is fine.
        new File(fileSavePath).mkdirs();
        // A download call must have been set before start.
        downloadCall.download(url, getFilePath(), new OnUpdateChangeListener() {
            @Override
            public void onProgress(long current, long total) {
                if (stateListener != null) {
                    stateListener.onUpdate(requestId, current, total);
                }
            }

            @Override
            public void onSuccess(String url, String filePath, String json) {
                if (stateListener != null) {
                    stateListener.onSuccess(requestId, filePath);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (stateListener != null) {
                    stateListener.onException(requestId, e);
                }
            }
        });
    }

    public void cancel() {
        // Cancelling before any call is set does nothing.
        if (downloadCall != null) {
            downloadCall.cancel();
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadRequest && ((DownloadRequest) o).requestId == requestId;
    }

    @Override
    public int hashCode() {
        return requestId;
    }
}
