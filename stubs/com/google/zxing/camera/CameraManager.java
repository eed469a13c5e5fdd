// Stand-in for the barcode scanner's camera (com.google.zxing.camera CameraManager), which no Maven
// registry serves; the decoding itself is zxing core's. It opens no camera: the stand-in camera
// sees the picture put before it with setScene (or, with none, a plain grey view) and hands it to
// the scanner as preview frames of luminance bytes, upright and at the picture's own size.
package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public class CameraManager {
    private static final int EMPTY_WIDTH = 640;
    private static final int EMPTY_HEIGHT = 480;
    private static Bitmap scene;

    private final Context context;
    private boolean open;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Puts a picture before the stand-in camera; null leaves it looking at a plain grey view.
     */
    public static synchronized void setScene(Bitmap picture) {
        scene = picture;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        open = true;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void closeDriver() {
        previewing = false;
        open = false;
    }

    public synchronized void startPreview() {
        previewing = open;
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    /**
     * Sends the handler one frame while the preview runs: message.obj is the frame's luminance
     * bytes, arg1 its width and arg2 its height.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (!previewing || handler == null) {
            return;
        }
        Bitmap picture;
        synchronized (CameraManager.class) {
            picture = scene;
        }
        int width = picture != null ? picture.getWidth() : EMPTY_WIDTH;
        int height = picture != null ? picture.getHeight() : EMPTY_HEIGHT;
        byte[] frame = new byte[width * height];
        if (picture == null) {
            java.util.Arrays.fill(frame, (byte) 0x80);
        } else {
            int[] pixels = new int[width * height];
            picture.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                frame[i] = (byte) ((((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000);
            }
        }
        handler.obtainMessage(message, width, height, frame).sendToTarget();
    }

    /**
     * The square of the screen where codes are aimed: centred, 5/8 of the shorter side.
     */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
        int left = (metrics.widthPixels - side) / 2;
        int top = (metrics.heightPixels - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The whole frame as zxing's luminance source.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
