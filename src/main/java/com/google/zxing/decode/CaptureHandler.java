package com.google.zxing.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;

/**
 * Runs the scan of a capture page on the main thread: asks the camera for a frame, which the
 * decode thread reads; a found code goes to the page and stops the scan, a frame without one asks
 * for the next.
 */
public final class CaptureHandler extends Handler {
    static final int DECODE = 1;
    static final int DECODED = 2;
    static final int DECODE_FAILED = 3;

    private final CaptureInterface capture;
    private final DecodeThread decodeThread;
    private boolean scanning;

    public CaptureHandler(CaptureInterface capture) {
        super(Looper.getMainLooper());
        this.capture = capture;
        decodeThread = new DecodeThread(this, capture.getCameraManager());
        decodeThread.start();
        capture.getCameraManager().startPreview();
        restartScan();
    }

    /**
     * Scans again after a found code was handled; does nothing while a scan runs.
     */
    public void restartScan() {
        if (scanning) {
            return;
        }
        scanning = true;
        capture.drawViewfinder();
        capture.getCameraManager().requestPreviewFrame(decodeThread.getHandler(), DECODE);
    }

    @Override
    public void handleMessage(Message message) {
        if (!scanning) {
            return;
        }
        if (message.what == DECODED) {
            scanning = false;
            Object[] found = (Object[]) message.obj;
            capture.handleDecode((Result) found[0], (Bitmap) found[1], (Float) found[2]);
        } else if (message.what == DECODE_FAILED) {
            capture.getCameraManager().requestPreviewFrame(decodeThread.getHandler(), DECODE);
        }
    }

    /**
     * Ends the scan and the decode thread; the handler is not used again.
     */
    public void quit() {
        scanning = false;
        capture.getCameraManager().stopPreview();
        decodeThread.quit();
        removeMessages(DECODED);
        removeMessages(DECODE_FAILED);
    }
}
