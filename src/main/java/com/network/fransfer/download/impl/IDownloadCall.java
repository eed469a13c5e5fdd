package com.network.fransfer.download.impl;

import com.network.fransfer.base.OnUpdateChangeListener;

/**
 * Fetches one URL into a file; runs on the calling thread and reports the progress, the saved
 * file or the failure to the listener. A cancelled call reports nothing more.
 */
public interface IDownloadCall {
    void download(String url, String filePath, OnUpdateChangeListener listener);

    void cancel();
}
