/*
 * Decodes camera frames on a HandlerThread of its own, named "decode". The capture side sends each
 * frame to the handler from getHandler as a DECODE message carrying the bytes, the width and the
 * height. decodeFrame turns the bytes into a luminance source through the camera manager and reads
 * it with the static decode, which other code can also call directly. It then answers the capture
 * handler on its own thread. start() must run before getHandler, since HandlerThread.getLooper
 * gives a looper only once the thread is alive.
 */
package com.google.zxing.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads QR codes off the main thread: each camera frame sent to its handler is decoded, and the
 * capture handler hears DECODED (the result, the frame's thumbnail and its scale) or DECODE_FAILED.
 */
public final class DecodeThread extends HandlerThread {
    private final Handler captureHandler;
    private final CameraManager cameraManager;
    private Handler handler;

    DecodeThread(Handler captureHandler, CameraManager cameraManager) {
        super("decode");
        this.captureHandler = captureHandler;
        this.cameraManager = cameraManager;
    }

    /**
     * Synchronized so that two callers racing here still share one handler, built on first use.
     */
    synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message message) {
                    // Messages of any other kind are dropped without a reply.
                    if (message.what == CaptureHandler.DECODE) {
                        // arg1 carries the frame width and arg2 its height.
                        decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                    }
                }
            };
        }
        return handler;
    }

    private void decodeFrame(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        Result result = decode(source);
        if (result == null) {
            captureHandler.sendEmptyMessage(CaptureHandler.DECODE_FAILED);
            return;
        }
        int[] pixels = source.renderThumbnail();
        int thumbWidth = source.getThumbnailWidth();
        int thumbHeight = source.getThumbnailHeight();
        Bitmap thumbnail = Bitmap.createBitmap(pixels, 0, thumbWidth, thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
        // The scale is the thumbnail width over the source width, with a float cast so it is not
        // integer division; a 240-wide thumbnail of a 480-wide source gives 0.5.
        Object[] found = {result, thumbnail, (float) thumbWidth / source.getWidth()};
        captureHandler.obtainMessage(CaptureHandler.DECODED, found).sendToTarget();
    }

    /**
     * The QR code in the picture, or null when none can be read.
     */
    public static Result decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time per frame looking for a code, and CHARACTER_SET gives utf-8
        // for text that declares no encoding.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            // HybridBinarizer turns the grey levels into black and white for the reader. Any
            // ReaderException, such as no code found or a failed checksum, becomes null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
