package com.cybezo.utils;

import android.content.Context;

import com.cybezo.AppDataCache;
import com.cybezo.model.user.UserInfo;

/**
 * The app's stored settings, over the preferences file that CybezoConfiguration names.
 */
public class SettingProvider {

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
