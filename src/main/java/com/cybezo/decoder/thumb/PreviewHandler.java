package com.cybezo.decoder.thumb;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the preview's delayed view updates on the main thread.
 */
public class PreviewHandler extends Handler {
    /** The page the reader is moving to, or -1 when it is not moving to one. */
    private int targetPage = -1;

    public PreviewHandler() {
        super(Looper.getMainLooper());
    }

    public int getTargetPage() {
        return targetPage;
    }
}
