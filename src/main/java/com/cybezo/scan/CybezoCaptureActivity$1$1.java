/*
 * Runnable that treats a scanned code as a URI. If RouterManager opens it, the capture activity
 * finishes; otherwise the capture fragment shows the cannot-decode message.
 */
package com.cybezo.scan;

import android.net.Uri;

import com.cybezo.mingyuan.R;
import com.cybezo.router.RouterManager;

class CybezoCaptureActivity$1$1 implements Runnable {
    final CybezoCaptureActivity$1 owner;
    final String code;

    CybezoCaptureActivity$1$1(CybezoCaptureActivity$1 owner, String code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        // Text that is not a share or collab link path fails routing and reaches the message.
        if (RouterManager.routeUri(this.owner.activity, Uri.parse(this.code))) {
            this.owner.activity.supportFinishAfterTransition();
            return;
        }
        this.owner.activity.captureFragment.showFailMessage(
                this.owner.activity.getString(R.string.cannot_decode_qrrecord));
    }
}
