/*
 * Runnable for the image-decode error path. It dismisses the scanning dialog and shows the
 * invalid-code message in the capture fragment.
 */
package com.cybezo.scan;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.mingyuan.R;

class CybezoCaptureActivity$3$1$2 implements Runnable {
    final CybezoCaptureActivity$3$1 owner;

    CybezoCaptureActivity$3$1$2(CybezoCaptureActivity$3$1 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LoadingBuilder.dismiss(this.owner.owner.activity.getSupportFragmentManager());
        this.owner.owner.activity.captureFragment.showFailMessage(
                this.owner.owner.activity.getString(R.string.no_invalid_qrdcord));
    }
}
