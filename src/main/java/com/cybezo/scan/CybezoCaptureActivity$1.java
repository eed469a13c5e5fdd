package com.cybezo.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A scanned code: kept as the screen's result for a caller that asked for it, then opened as a
 * link on the main thread.
 */
class CybezoCaptureActivity$1 implements ScanEventPresenter$OnScanResultListener {
    final CybezoCaptureActivity activity;

    CybezoCaptureActivity$1(CybezoCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanResult(String content, Bitmap bitmap) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("codedContent", content).putExtra("codedBitmap", bitmap));
        activity.postDelayed(new CybezoCaptureActivity$1$1(this, content), 0L);
    }
}
