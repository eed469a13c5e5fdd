package com.cybezo.scan;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.mingyuan.R;

/**
 * The chosen image is read: the scanning dialog goes; an image without a code shows the failure.
 */
class CybezoCaptureActivity$3$1$1 implements Runnable {
    final CybezoCaptureActivity$3$1 owner;
    final Boolean result;

    CybezoCaptureActivity$3$1$1(CybezoCaptureActivity$3$1 owner, Boolean result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        LoadingBuilder.dismiss(this.owner.owner.activity.getSupportFragmentManager());
        if (!result) {
            this.owner.owner.activity.captureFragment.showFailMessage(
                    this.owner.owner.activity.getString(R.string.no_invalid_qrdcord));
        }
    }
}
