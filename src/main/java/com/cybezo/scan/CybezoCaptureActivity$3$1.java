/*
 * Background task that decodes the selected image file through the capture fragment.
 * doInBackground returns decode's Boolean, and onSuccess passes it to CybezoCaptureActivity$3$1$1.
 * Both the success and the error handler switch to the UI thread through runOnUiThread before
 * touching the screen.
 */
package com.cybezo.scan;

import lombok.NonNull;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

class CybezoCaptureActivity$3$1 extends BaseProcessable {
    final CybezoCaptureActivity$3 owner;

    CybezoCaptureActivity$3$1(CybezoCaptureActivity$3 owner) {
        this.owner = owner;
    }

    @Override
    protected void onSuccess(ProcessParam param, @NonNull Object result) {
        // The cast holds because doInBackground returns decode's Boolean.
        onDecodeFinished(param, (Boolean) result);
    }

    @Override
    protected void onError(Exception e) {
        this.owner.activity.runOnUiThread(new CybezoCaptureActivity$3$1$2(this));
    }

    @Override
    protected Object doInBackground(ProcessParam param) {
        return decode(param);
    }

    protected void onDecodeFinished(ProcessParam param, @NonNull Boolean result) {
        this.owner.activity.runOnUiThread(new CybezoCaptureActivity$3$1$1(this, result));
    }

    /**
     * Reads the path stored in the enclosing runnable, so the image that was picked is the one
     * decoded.
     */
    protected Boolean decode(ProcessParam param) {
        return this.owner.activity.captureFragment.decodeImageFile(this.owner.path);
    }
}
