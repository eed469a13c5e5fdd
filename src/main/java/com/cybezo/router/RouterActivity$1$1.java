/*
 * Runnable that shows a loading dialog with the loading text on the router activity held by its
 * callback, and hands dismissal to RouterActivity$1$1$1.
 */
package com.cybezo.router;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.mingyuan.R;

class RouterActivity$1$1 implements Runnable {
    final RouterActivity$1 callback;

    RouterActivity$1$1(RouterActivity$1 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The back key can cancel the dialog, but a touch outside it cannot.
        LoadingBuilder.builder().setMessage(this.callback.activity.getString(R.string.loading)).setCancelable(true)
                .setCanceledOnTouchOutside(false).setOnDismissListener(new RouterActivity$1$1$1(this)).build()
                .show(this.callback.activity.getSupportFragmentManager());
    }
}
