package com.network.fransfer.base;

/**
 * Told, by task id, what becomes of a transfer: its progress, its cancel, its failure, and its
 * success with the server's answer.
 */
public interface StateChangeListener {
    void onCancel(int taskId);

    void onUpdate(int taskId, long done, long total);

    void onException(int taskId, Exception exception);

    void onSuccess(int taskId, String result);
}
