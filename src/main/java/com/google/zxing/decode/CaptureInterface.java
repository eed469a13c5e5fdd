/*
 * Lets decode code reach the host's camera manager, handler, scan view and activity, hand back a
 * decoded result with its bitmap and scale factor, and request a viewfinder redraw.
 */
package com.google.zxing.decode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.view.ScanViewer;

/**
 * Contract a capture host implements for the decode package.
 */
public interface CaptureInterface {
    void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    ScanViewer getScanViewer();

    Handler getHandler();

    CameraManager getCameraManager();

    Activity getActivity();

    void drawViewfinder();
}
