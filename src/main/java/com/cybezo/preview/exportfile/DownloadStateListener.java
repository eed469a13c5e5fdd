/*
 * Forwards the transfer engine's events for each task to the CallBack kept in manager.callbacks
 * under that task id. Progress only reads the entry, so it stays for later updates. Cancel,
 * exception and success remove it first, so each task's final event reaches its callback once, and
 * any later event for that id finds nothing.
 */
package com.cybezo.preview.exportfile;

import com.network.fransfer.base.StateChangeListener;

/**
 * Hands the engine's events to the screen callback kept for the request id; a finished request's
 * callback is dropped.
 */
class DownloadStateListener implements StateChangeListener {
    final FileDownloadManager manager;

    DownloadStateListener(FileDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel(int taskId) {
        CallBack callBack = manager.callbacks.remove(taskId);
        if (callBack != null) {
            callBack.onCancel();
        }
    }

    @Override
    public void onUpdate(int taskId, long done, long total) {
        CallBack callBack = manager.callbacks.get(taskId);
        if (callBack != null) {
            // The engine's (done, total) are passed in CallBack's (total, current) order.
            callBack.onProgress(total, done);
        }
    }

    @Override
    public void onException(int taskId, Exception exception) {
        CallBack callBack = manager.callbacks.remove(taskId);
        if (callBack != null) {
            callBack.onFail(exception);
        }
    }

    @Override
    public void onSuccess(int taskId, String result) {
        CallBack callBack = manager.callbacks.remove(taskId);
        if (callBack != null) {
            callBack.onSuccess(result);
        }
    }
}
