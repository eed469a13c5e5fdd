/*
 * Both camera scans and image-file reads end in handleDecode. onResume builds a new CameraManager,
 * gives it to the ScanViewer, opens it on the preview surface, and only then makes a
 * CaptureHandler. onPause takes them down in reverse order. The handler is null whenever the
 * camera is not open, so each use of it is checked first. decodeImageFile runs off the main thread
 * and passes a found code back to the main thread for handleDecode, which draws the bitmap and
 * then calls the listener if one is set.
 */
package com.cybezo.scan.qrd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;

import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.scan.ScanEventPresenter$OnScanResultListener;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decode.CaptureHandler;
import com.google.zxing.decode.CaptureInterface;
import com.google.zxing.decode.DecodeThread;
import com.google.zxing.view.ScanViewer;

import java.io.IOException;

/**
 * The camera's view with the scanner's frame: scans while shown and hands each code found to its
 * listener; scanning goes on after showFailMessage.
 */
public class CaptureFragment extends BaseFragment implements CaptureInterface {
    /**
     * The longest side an image file is shrunk towards before decoding, which keeps the pixel
     * array small.
     */
    private static final int MAX_IMAGE_SIDE = 1024;

    private SurfaceView surfaceView;
    private ScanViewer scanViewer;
    private CameraManager cameraManager;
    /**
     * Null while the camera is closed, and also when opening it failed.
     */
    private CaptureHandler handler;
    private ScanEventPresenter$OnScanResultListener scanResultListener;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture, null);
        surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
        scanViewer = (ScanViewer) view.findViewById(R.id.scan_viewer);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new manager on every resume, shared with the viewer so both work on the same camera.
        cameraManager = new CameraManager(getActivity());
        scanViewer.setCameraManager(cameraManager);
        try {
            cameraManager.openDriver(surfaceView.getHolder());
            handler = new CaptureHandler(this);
        } catch (IOException e) {
            showToast(getString(R.string.camera_not_available));
        }
    }

    @Override
    public void onPause() {
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        // cameraManager is created in every onResume before the try, so it is set here even when
        // opening failed.
        cameraManager.closeDriver();
        super.onPause();
    }

    public void setScanResultListener(ScanEventPresenter$OnScanResultListener listener) {
        this.scanResultListener = listener;
    }

    /**
     * Tells why the code could not be used and scans again.
     */
    public void showFailMessage(String message) {
        showToast(message);
        // With no open camera there is no scan to restart, and only the toast shows.
        if (handler != null) {
            handler.restartScan();
        }
    }

    /**
     * Reads a QR code from an image file (off the main thread); a code found goes to the listener
     * on the main thread. False when the file holds no readable code.
     */
    public Boolean decodeImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer division: a 4000×3000 photo gives 4000 / 1024 = 3, while any image up to 2047
        // pixels a side gives 1 and is read whole.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_IMAGE_SIDE);
        options.inJustDecodeBounds = false;
        final Bitmap image = BitmapFactory.decodeFile(path, options);
        // Null when the file could not be decoded as an image.
        if (image == null) {
            return false;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        // One int per pixel with rows width long, the layout handed to RGBLuminanceSource below.
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        final Result result = DecodeThread.decode(new RGBLuminanceSource(width, height, pixels));
        if (result == null) {
            return false;
        }
        // handleDecode changes views and calls the listener, so it runs on the main thread; the
        // scale is 1 because the bitmap is the file's image itself.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleDecode(result, image, 1f);
            }
        });
        return true;
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        scanViewer.drawResultBitmap(barcode);
        // With no listener the code is only drawn on the viewer.
        if (scanResultListener != null) {
            scanResultListener.onScanResult(rawResult.getText(), barcode);
        }
    }

    @Override
    public ScanViewer getScanViewer() {
        return scanViewer;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void drawViewfinder() {
        scanViewer.drawViewfinder();
    }
}
