package com.cybezo.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Device and file helpers used across the app.
 */
public class SystemHelper {

    /**
     * Density-independent pixels to whole screen pixels.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The extension of a file name, lower case, without the dot; "" when it has none. */
    public static String getFileFormat(String fileName) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) return "";
        return fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static long getFileSize(String path) {
        if (path == null) return 0;
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /** Whether a local file is a picture, whose own image can stand for its icon. */
    public static boolean shouldShowIconByPath(String path) {
        switch (getFileFormat(path)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return true;
            default:
                return false;
        }
    }
}
