package com.network.fransfer.base;

/**
 * What a transfer call reports while it runs: bytes sent, the server's answer, or the failure.
 */
public interface OnUpdateChangeListener {
    void onProgress(long current, long total);

    void onSuccess(String url, String filePath, String json);

    void onFailure(Exception e);
}
