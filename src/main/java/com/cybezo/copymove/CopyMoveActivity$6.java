/*
 * Reports a failed move after onMoveFailed posts this runnable. A permission-denied network error
 * shows a tip and turns off the move button. Any other network error goes to showOperationError.
 * The loading dialog is then dismissed.
 */
package com.cybezo.copymove;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.mingyuan.R;
import com.cybezo.network.NetworkException;

class CopyMoveActivity$6 implements Runnable {
    final CopyMoveActivity activity;
    final Exception exception;

    CopyMoveActivity$6(CopyMoveActivity activity, Exception exception) {
        this.activity = activity;
        this.exception = exception;
    }

    @Override
    public void run() {
        if(exception instanceof NetworkException) {
            NetworkException networkException = (NetworkException) exception;
            if(networkException.getExceptionType()== NetworkException.NetExcep.action_permission_denied){
                activity.showTips(activity.getString(R.string.exception_cannot_move_permission_denied));
                // The button stays off for this location until onLocationReady runs
                // refreshViewEnabled again.
                activity.moveButton.setEnabled(false);
            }
            else
                activity.showOperationError(networkException);
        }
        // This runs for every exception type, including exceptions that are not network errors, so
        // the non-cancellable loading dialog is closed on each failure.
        LoadingBuilder.dismiss(activity.getSupportFragmentManager());
    }
}
