/*
 * Runnable that starts decoding a selected image. It shows a scanning dialog, then submits
 * CybezoCaptureActivity$3$1 to the shared task runner, whose error path later dismisses that
 * dialog.
 */
package com.cybezo.scan;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.mingyuan.R;

import taskpoll.execute.TaskBuilder;

class CybezoCaptureActivity$3 implements Runnable {
    final CybezoCaptureActivity activity;
    final String path;

    CybezoCaptureActivity$3(CybezoCaptureActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        LoadingBuilder.builder().setMessage(this.activity.getString(R.string.scaning))
                .setType(LoadingBuilder.Type.loading).build().show(this.activity.getSupportFragmentManager());
        TaskBuilder.getInstance().execute(new CybezoCaptureActivity$3$1(this));
    }
}
