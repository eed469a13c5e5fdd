/*
 * Runnable that shows a failure-styled dialog with the loading-fault text on the router activity
 * held by its callback.
 */
package com.cybezo.router;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.mingyuan.R;

class RouterActivity$1$2 implements Runnable {
    final RouterActivity$1 callback;

    RouterActivity$1$2(RouterActivity$1 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The duration is given as 1000 ms, and dismissal is passed to RouterActivity$1$2$1
        // together with this runnable.
        LoadingBuilder.builder().setMessage(this.callback.activity.getString(R.string.loadingFault))
                .setOnDismissListener(new RouterActivity$1$2$1(this)).setDuration(1000L).setType(LoadingBuilder.Type.fail)
                .build().show(this.callback.activity.getSupportFragmentManager());
    }
}
