/*
 * Saves a URL's body to a file for callers of the update-listener interface. The three-argument
 * download stores the listener, runs the base class's download, and relays progress, errors and
 * success to it. Calling withVersionKey beforehand makes the file be written through ConcealUtils
 * encryption.
 */
package com.cybezo.network.helper.transfer;

import com.cybezo.conceal.ConcealUtils;
import com.cybezo.network.base.DownloadCall;
import com.network.fransfer.base.OnUpdateChangeListener;
import com.network.fransfer.download.impl.IDownloadCall;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The download call of the app: saves the answer's body to the file, concealed with the version
 * key when one is given (the preview and offline caches), plain otherwise (exports).
 */
public class DownloadFileTool extends DownloadCall implements IDownloadCall {
    private String versionKey;
    private OnUpdateChangeListener listener;

    public DownloadFileTool withVersionKey(String versionKey) {
        this.versionKey = versionKey;
        return this;
    }

    @Override
    protected OutputStream createOutputStream(String savePath) throws FileNotFoundException {
        OutputStream out = super.createOutputStream(savePath);
        if (versionKey == null) {
            return out;
        }
        // Without a key the plain stream is returned. If wrapping fails, the opened stream is
        // closed and the error is rethrown as FileNotFoundException, the only checked exception
        // this override may throw.
        try {
            return ConcealUtils.openEncrypting(out, versionKey);
        } catch (IOException e) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    protected void onProgress(long total, long current) {
        // The arguments swap order: the base passes total first, while the listener takes current
        // first.
        listener.onProgress(current, total);
    }

    @Override
    protected void onError(Exception exception) {
        // A cancelled download reports no failure.
        if (!isCancelled()) {
            listener.onFailure(exception);
        }
    }

    @Override
    public void download(String url, String filePath, OnUpdateChangeListener listener) {
        this.listener = listener;
        if (download(url, filePath)) {
            listener.onSuccess(url, filePath, null);
        }
    }
}
