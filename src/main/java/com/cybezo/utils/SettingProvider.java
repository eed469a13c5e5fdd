package com.cybezo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.cybezo.AppDataCache;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.json.JSON;
import com.cybezo.model.user.UserInfo;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.sort.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The app's stored settings, over the preferences file that CybezoConfiguration names.
 */
public class SettingProvider {

    private static SharedPreferences sharedPreferences;

    /** Opens the settings once for the whole app. */
    public static void init(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences preferences(Context context) {
        return sharedPreferences != null ? sharedPreferences
                : context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE);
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

    private static final String CACHE_DIR = "CacheDir";
    private static final String LOCALE = "locale";
    private static final String APP_EXITED = "app_exited";
    private static final String NOTIFICATION_ID = "notification_id";
    private static final String ITEM_SORT_TYPE = "item_sort_type";
    private static final String ITEM_SORT_ORDER = "item_sort_order";
    /** The keys of the upload settings and of the splash settings start with these. */
    private static final String UPLOAD_CONFIG = "upload_config";
    private static final String SPLASH_CONFIG = "splash_config";

    public static boolean contains(Context context, String key) {
        return preferences(context).contains(key);
    }

    public static String getCacheDir(Context context) {
        return preferences(context).getString(CACHE_DIR, CybezoConfiguration.DEFAULT_CACHE_DIR);
    }

    /** Saves the folder of the app's files and moves the file caches there. */
    public static void setCacheDir(Context context, String dir) {
        preferences(context).edit().putString(CACHE_DIR, dir).apply();
        CybezoFileCache.setCacheDir(dir);
    }

    /** The language the user chose for the app; the device's language until one is chosen. */
    public static Locale getLocale(Context context) {
        String tag = preferences(context).getString(LOCALE, null);
        return TextUtils.isEmpty(tag) ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    /** Shows the activity in the chosen language. */
    public static void updateConfiguration(Activity activity) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale(activity);
        if (!locale.equals(configuration.locale)) {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public static void setAppExited(Context context, boolean exited) {
        preferences(context).edit().putBoolean(APP_EXITED, exited).apply();
    }

    public static int getNotificationId(Context context) {
        return preferences(context).getInt(NOTIFICATION_ID, 0);
    }

    public static void setNotificationId(Context context, int id) {
        preferences(context).edit().putInt(NOTIFICATION_ID, id).apply();
    }

    public static void clearUploadConfig(Context context) {
        removeKeysStartingWith(context, UPLOAD_CONFIG);
    }

    public static void clearSplashConfig(Context context) {
        removeKeysStartingWith(context, SPLASH_CONFIG);
    }

    private static void removeKeysStartingWith(Context context, String prefix) {
        SharedPreferences.Editor editor = preferences(context).edit();
        for (String key : preferences(context).getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    private static final String SAVED_USER_NAMES = "saved_user_names";
    private static final String DEMO_GUIDE_SHOWN = "demo_guide_shown";

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /** The names that logged in on this device, the latest first; the login form offers them. */
    public static String[] getSavedUserNames(Context context) {
        String names = preferences(context).getString(SAVED_USER_NAMES, null);
        return names == null ? new String[0] : JSON.fromJson(names, String[].class);
    }

    /** Puts a name that logged in first among the saved names. */
    public static void addSavedUserName(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        List<String> names = new ArrayList<>(Arrays.asList(getSavedUserNames(context)));
        names.remove(name);
        names.add(0, name);
        preferences(context).edit().putString(SAVED_USER_NAMES, JSON.toJson(names)).apply();
    }

    /** Whether a demo account has been through the demo guide. */
    public static boolean isDemoGuideShown(Context context) {
        return preferences(context).getBoolean(DEMO_GUIDE_SHOWN, false);
    }

    public static void setDemoGuideShown(Context context, boolean shown) {
        preferences(context).edit().putBoolean(DEMO_GUIDE_SHOWN, shown).apply();
    }

    /** The order of the file lists; newest first until the user picks another. Never null. */
    public static BaseItemSort getItemSort(Context context) {
        SharedPreferences sp = preferences(context);
        Sort.Type type = Sort.Type.valueOf(sp.getString(ITEM_SORT_TYPE, Sort.Type.time.name()));
        Sort.Order order = Sort.Order.valueOf(sp.getString(ITEM_SORT_ORDER, Sort.Order.desc.name()));
        return BaseItemSort.create(type, order);
    }

    /** Saves the order of the file lists; null goes back to the default. */
    public static void setItemSort(Context context, BaseItemSort sort) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (sort == null || sort.type == null) {
            editor.remove(ITEM_SORT_TYPE).remove(ITEM_SORT_ORDER);
        } else {
            editor.putString(ITEM_SORT_TYPE, sort.type.name()).putString(ITEM_SORT_ORDER, sort.order.name());
        }
        editor.apply();
    }

    /**
     * The tips on allowing the microphone show once: true the first time, false after.
     */
    public static boolean shouldShowRecordPermissionTip(Context context) {
        SharedPreferences sp = preferences(context);
        if (sp.getBoolean("record_permission_tip_shown", false)) {
            return false;
        }
        sp.edit().putBoolean("record_permission_tip_shown", true).apply();
        return true;
    }

    /** The invite link last fetched or saved; null before. */
    public static com.cybezo.model.DataTypes.InviteLinkResponse getInviteLink(Context context) {
        String link = preferences(context).getString("invite_link", null);
        return link == null ? null : JSON.fromJson(link, com.cybezo.model.DataTypes.InviteLinkResponse.class);
    }

    public static void setInviteLink(Context context, com.cybezo.model.DataTypes.InviteLinkResponse link) {
        preferences(context).edit().putString("invite_link", JSON.toJson(link)).apply();
    }
}
