package com.cybezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybezo.AppDataCache;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.model.user.UserInfo;

/**
 * The app's stored settings, over the preferences file that CybezoConfiguration names.
 */
public class SettingProvider {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until the first-run guide has been finished once.
     */
    public static boolean isFirstLaunch(Context context) {
        return preferences(context).getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        preferences(context).edit().putBoolean("first_launch", firstLaunch).apply();
    }

    /**
     * True when versionName differs from the version of the last launch, which it then records;
     * also true on the first call.
     */
    public static boolean isVersionChanged(Context context, String versionName) {
        SharedPreferences sp = preferences(context);
        if (versionName.equals(sp.getString("app_version", null))) {
            return false;
        }
        sp.edit().putString("app_version", versionName).apply();
        return true;
    }

    /**
     * A signed-in user's information is saved.
     */
    public static boolean isUserLoggedIn(Context context) {
        return getUserInfo(context) != null;
    }

    /** The signed-in user as last saved; null when nobody is logged in. */
    public static UserInfo getUserInfo(Context context) {
        if (AppDataCache.getCurrentUser() == null) {
            AppDataCache.loadCurrentUser(context);
        }
        return AppDataCache.getCurrentUser();
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        AppDataCache.setCurrentUser(context, userInfo);
    }
}
