package com.cybezo.widget;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, as the context's display has it now.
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
