/*
 * Reads the display metrics of the context's resources once, at construction, and reports their
 * width in pixels.
 */
package com.cybezo.widget;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size of the screen, in pixels.
 */
public class ScreenParams {
    private final DisplayMetrics metrics;

    public ScreenParams(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }
}
