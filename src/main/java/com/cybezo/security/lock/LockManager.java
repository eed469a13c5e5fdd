package com.cybezo.security.lock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's passcode lock: whether it is on (a passcode is saved in the "lock" preferences), and
 * the screen whose next return to the foreground must not lock, because it left the app on
 * purpose (sharing, picking a file) and comes back.
 */
public class LockManager {
    private static final String PREFERENCES = "lock";
    private static final String PASSCODE = "passcode";
    private static final LockManager INSTANCE = new LockManager();

    private boolean lockEnabled = false;
    private Class<?> ignoredActivity;

    private LockManager() {
    }

    public static LockManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void init(Context context) {
        lockEnabled = getPreferences(context).contains(PASSCODE);
    }

    public void ignoreNextLock(Class<?> activityClass) {
        ignoredActivity = activityClass;
    }

    /** Turns the lock off and forgets its passcode, on logout. */
    public void reset(Context context) {
        getPreferences(context).edit().clear().apply();
        lockEnabled = false;
        ignoredActivity = null;
    }
}
