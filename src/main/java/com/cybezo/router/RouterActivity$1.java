package com.cybezo.router;

import android.content.Intent;

import com.cybezo.dialog.LoadingBuilder;

/**
 * Shows the copy of shared files: a loading dialog while it runs, a failure dialog when it fails,
 * and, once the files are ready, hands them on and closes the routing screen.
 */
class RouterActivity$1 implements PreExternalUploadPresenter.PrepareCallback {
    final RouterActivity activity;

    RouterActivity$1(RouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepareStart() {
        activity.runOnUiThread(new RouterActivity$1$1(this));
    }

    @Override
    public void onPrepareFailed() {
        // The failure box takes the loading box's place.
        activity.runOnUiThread(new RouterActivity$1$2(this));
    }

    @Override
    public void onPrepared(Intent intent) {
        // Redirected first, so the loading dialog's dismissal finds the screen already finishing.
        activity.redirectAndFinish(intent);
        LoadingBuilder.dismiss(activity.getSupportFragmentManager());
    }
}
