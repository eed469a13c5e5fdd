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
        // The result crosses the binder, which takes about 1 MB, so the picture goes as a copy of
        // at most 256 pixels a side.
        float scale = Math.min(1f, 256f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("codedContent", content).putExtra("codedBitmap", bitmap));
        activity.postDelayed(new CybezoCaptureActivity$1$1(this, content), 0L);
    }
}
