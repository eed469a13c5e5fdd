package com.cybezo.baseutils;

import android.content.res.Resources;

import com.cybezo.mingyuan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the screens show them. Every time is in epoch milliseconds.
 */
public class TimeUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * How long ago: "just now" within a minute, minutes within an hour, the time of day today or
     * yesterday, and the date before that.
     */
    public static String formatTime(Resources resources, long time) {
        long now = System.currentTimeMillis();
        long ago = now - time;
        if (ago >= 0 && ago < MINUTE) {
            return resources.getString(R.string.time_just_now);
        } else if (ago >= 0 && ago < HOUR) {
            return resources.getString(R.string.time_minutes_ago, ago / MINUTE);
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        String clock = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
        if (time >= today.getTimeInMillis() && time < today.getTimeInMillis() + DAY) {
            return resources.getString(R.string.time_today, clock);
        } else if (time >= today.getTimeInMillis() - DAY && time < today.getTimeInMillis()) {
            return resources.getString(R.string.time_yesterday, clock);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /**
     * The date and time of day.
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }

    /**
     * The time left until then, in whole days, else hours, else minutes (at least one).
     */
    public static String formatRemainingTime(Resources resources, long time) {
        long left = time - System.currentTimeMillis();
        if (left >= DAY) {
            return resources.getString(R.string.time_days, left / DAY);
        } else if (left >= HOUR) {
            return resources.getString(R.string.time_hours, left / HOUR);
        }
        return resources.getString(R.string.time_minutes, Math.max(1, left / MINUTE));
    }
}
