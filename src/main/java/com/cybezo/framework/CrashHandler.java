package com.cybezo.framework;

import android.content.Context;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.utils.AppDebug;

/**
 * The app-wide handler of uncaught exceptions: it logs and reports the crash, then hands it on to
 * the handler that was installed before, which ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        AppDebug.logError(TAG, "uncaught exception in thread " + thread.getName(), throwable);
        AnalysisManager.reportError(throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
