package com.cybezo.router;

import android.content.DialogInterface;

/**
 * The loading dialog closed: when the copy still ran (the user cancelled with the back key), the
 * copy stops and the routing screen closes. A dialog closed after the copy ended changes nothing.
 */
class RouterActivity$1$1$1 implements DialogInterface.OnDismissListener {
    final RouterActivity$1$1 task;

    RouterActivity$1$1$1(RouterActivity$1$1 task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RouterActivity activity = task.callback.activity;
        if (activity.presenter.cancel()) {
            activity.finish();
        }
    }
}
