/*
 * Wraps android.util.Log behind one static switch that starts on; once setDebug(false) is called,
 * every level but errors is silent.
 */
package com.cybezo.utils;

import android.util.Log;

/**
 * The app's logger: messages go to logcat while debugging is on.
 */
public class AppDebug {
    private static boolean debug = true;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so the call still logs it.
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable e) {
        if (debug) Log.d(tag, String.valueOf(msg), e);
    }

    public static void info(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    /**
     * Errors skip the debug check and are logged even with debugging off.
     */
    public static void logError(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
