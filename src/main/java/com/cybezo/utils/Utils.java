package com.cybezo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Share-link due times: the server sends and takes them as epoch seconds, the screens show
 * them as dates.
 */
public class Utils {
    private static final String DUE_TIME_FORMAT = "yyyy-MM-dd";

    /** A new link expires seven days from today. */
    public static String defaultDueTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        return new SimpleDateFormat(DUE_TIME_FORMAT, Locale.US).format(calendar.getTime());
    }

    /** Epoch seconds to the shown date. */
    public static String formatDueTime(long seconds) {
        return new SimpleDateFormat(DUE_TIME_FORMAT, Locale.US).format(new Date(seconds * 1000));
    }

    /**
     * The shown date back to epoch seconds: the end of that day, as a link works through its due
     * date; 0 when it can't be read.
     */
    public static long parseDueTime(String dueTime) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DUE_TIME_FORMAT, Locale.US).parse(dueTime));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            return calendar.getTimeInMillis() / 1000 - 1;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** The shown date to the milliseconds at which it ends. */
    public static long parseDateTime(String dueTime) {
        return convertTime(parseDueTime(dueTime));
    }

    /** A due time of the server (epoch seconds) in milliseconds. */
    public static long convertTime(long seconds) {
        return seconds * 1000;
    }

    /** Whether the moment (milliseconds) has passed. */
    public static boolean isExpired(long millis) {
        return millis < System.currentTimeMillis();
    }
}
