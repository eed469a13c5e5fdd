package com.cybezo.analysis;

import android.content.Context;

import com.cybezo.utils.AppDebug;
import com.tencent.stat.StatService;

import java.util.Collection;

/**
 * Counts user actions and reports errors to the statistics service (Tencent MTA). Events are sent
 * only once initStatistics has run; errors are sent once init has given the application context.
 */
public class AnalysisManager {
    private static final String TAG = "AnalysisManager";
    /** The event id of an upload start; its argument is the number of files. */
    private static final String UPLOAD_EVENT = "Upload_Files";

    private static Context appContext;
    private static boolean statisticsStarted = false;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void initStatistics(Context context) {
        if (appContext == null) {
            init(context);
        }
        statisticsStarted = true;
    }

    public static void trackEvent(Context context, EventType eventType) {
        AppDebug.debug(TAG, "event " + eventType.name());
        if (statisticsStarted) {
            StatService.trackCustomEvent(context, eventType.name());
        }
    }

    /**
     * Counts an upload start, with the number of files as the event's argument.
     */
    public static void reportUpload(Context context, Collection<?> files) {
        int count = files == null ? 0 : files.size();
        AppDebug.debug(TAG, "upload of " + count + " files");
        if (statisticsStarted) {
            StatService.trackCustomEvent(context, UPLOAD_EVENT, String.valueOf(count));
        }
    }

    /**
     * An error that the app caught and goes on from; it is logged and sent with the statistics.
     */
    public static void reportError(Throwable throwable) {
        AppDebug.logError(TAG, "reported error", throwable);
        if (appContext != null) {
            StatService.reportException(appContext, throwable);
        }
    }
}
