package com.cybezo.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cybezo.config.CybezoConfiguration;

import java.lang.ref.WeakReference;

/**
 * The app's access to its server: the saved login (auth and refresh token, in the app's
 * preferences) and the screen that the network layer's errors go to.
 */
public class NetworkManager {
    static final String AUTH_TOKEN = "auth_token";
    static final String REFRESH_TOKEN = "refresh_token";

    private static NetworkManager instance;
    /** The screen created last, which handles errors that need the user. */
    private static WeakReference<Activity> attachedActivity = new WeakReference<>(null);

    private final Context context;

    private NetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void attach(Activity activity) {
        attachedActivity = new WeakReference<>(activity);
    }

    /** Whether a login is saved, that is an auth token. */
    public boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getPreferences(context).getString(AUTH_TOKEN, null));
    }

    /** Drops the saved login, on logout. */
    public static void reset(Context context) {
        getPreferences(context).edit().remove(AUTH_TOKEN).remove(REFRESH_TOKEN).apply();
    }
}
