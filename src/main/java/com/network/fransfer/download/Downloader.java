package com.network.fransfer.download;

import com.network.fransfer.base.StateChangeListener;
import com.network.fransfer.download.impl.IDownloadCall;

import lombok.NonNull;

/**
 * The app's file downloads, all run by one core.
 */
public class Downloader {
    static final DownloadCore core = new DownloadCore();

    /** The running request for this URL, or null. */
    public static DownloadRequest getRequest(String url) {
        return core.find(url);
    }

    public static boolean isDownloading(String url) {
        return core.find(url) != null;
    }

    /** Stops the download of this URL; its listener is told of the cancel. */
    public static void cancel(String url) {
        core.cancel(-1, url);
    }

    /** Stops the download of this task id; its listener is told of the cancel. */
    public static void cancel(int taskId) {
        core.cancel(taskId, null);
    }

    /** Stops every download, on logout. */
    public static void cancelAll() {
        core.cancelAll();
    }

    public static class Builder {
        /**
         * Each builder owns exactly one request. getId and enqueue both read that request's id.
         */
        private DownloadRequest request = new DownloadRequest();

        public int enqueue() {
            // Submits to the static core shared by all builders.
            Downloader.core.enqueue(this.request);
            return this.request.requestId;
        }

        public Builder setStateChangeListener(StateChangeListener stateChangeLisenter) {
            this.request.stateListener = stateChangeLisenter;
            return this;
        }

        public Builder setCall(IDownloadCall downloadCall) {
            this.request.setDownloadCall(downloadCall);
            return this;
        }

        public Builder setUrl(String url) {
            this.request.url = url;
            return this;
        }

        /**
         * fileName must be non-null and throws NullPointerException otherwise. fileSavePath is stored
         * unchecked.
         */
        public Builder setFile(String fileSavePath, @NonNull String fileName) {
            if (fileName == null) {
                throw new NullPointerException("fileName");
            }
            this.request.fileName = fileName;
            this.request.fileSavePath = fileSavePath;
            return this;
        }

        public int getId() {
            return this.request.requestId;
        }
    }
}
