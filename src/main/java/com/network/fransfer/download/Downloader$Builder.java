package com.network.fransfer.download;

import com.network.fransfer.base.StateChangeListener;
import com.network.fransfer.download.impl.IDownloadCall;

import lombok.NonNull;

public class Downloader$Builder {
    /**
     * Each builder owns exactly one request. getId and enqueue both read that request's id.
     */
    private DownloadRequest request = new DownloadRequest();

    public int enqueue() {
        // Submits to the static core shared by all builders.
        Downloader.core.enqueue(this.request);
        return this.request.requestId;
    }

    public Downloader$Builder setStateChangeListener(StateChangeListener stateChangeLisenter) {
        this.request.stateListener = stateChangeLisenter;
        return this;
    }

    public Downloader$Builder setCall(IDownloadCall downloadCall) {
        this.request.setDownloadCall(downloadCall);
        return this;
    }

    public Downloader$Builder setUrl(String url) {
        this.request.url = url;
        return this;
    }

    /**
     * fileName must be non-null and throws NullPointerException otherwise. fileSavePath is stored
     * unchecked.
     */
    public Downloader$Builder setFile(String fileSavePath, @NonNull String fileName) {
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
