package com.cybezo.router;

import android.content.DialogInterface;

/**
 * The failure dialog closed: the routing screen closes with it.
 */
class RouterActivity$1$2$1 implements DialogInterface.OnDismissListener {
    final RouterActivity$1$2 task;

    RouterActivity$1$2$1(RouterActivity$1$2 task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        task.callback.activity.finish();
    }
}
