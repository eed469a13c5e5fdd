/*
 * Reports a failed copy after onCopyFailed posts this runnable. Network errors go to
 * showOperationError, and the loading dialog is dismissed for every exception type.
 */
package com.cybezo.copymove;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.network.NetworkException;

class CopyMoveActivity$7 implements Runnable {
    final CopyMoveActivity activity;
    final Exception exception;

    CopyMoveActivity$7(CopyMoveActivity activity, Exception exception) {
        this.activity = activity;
        this.exception = exception;
    }

    @Override
    public void run() {
        if(exception instanceof NetworkException)
            activity.showOperationError((NetworkException) exception);
        LoadingBuilder.dismiss(activity.getSupportFragmentManager());
    }
}
