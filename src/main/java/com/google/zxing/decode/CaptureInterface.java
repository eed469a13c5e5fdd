package com.google.zxing.decode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.view.ScanViewer;

/**
 * Contract a capture host implements for the decode package. Member names are kept as they stand.
 */
public interface CaptureInterface {
    void a(Result rawResult, Bitmap barcode, float scaleFactor);

    ScanViewer l();

    Handler c();

    CameraManager b();

    Activity m();

    void h();
}
