package com.cybezo.scan;

import android.graphics.Bitmap;

/**
 * Hears a scanned code: its text and the picture it was read from.
 */
public interface ScanEventPresenter$OnScanResultListener {
    void onScanResult(String content, Bitmap bitmap);
}
