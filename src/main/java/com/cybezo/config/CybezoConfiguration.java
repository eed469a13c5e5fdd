package com.cybezo.config;

import android.os.Environment;

/**
 * Build-wide names the app keeps its local data under.
 */
public class CybezoConfiguration {
    /** The SharedPreferences file that AppDataCache and SettingProvider use. */
    public static final String PREFERENCES_NAME = "cybezo_preferences";

    /** The folder of the app's file caches and downloads until the user picks another. */
    public static final String DEFAULT_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Cybezo";

    /** Set once the signed-in user's info has been fetched from the server in this process. */
    public static boolean userInfoLoaded = false;

    /** Whether a "register_guide" push may open the register guide. */
    public static boolean registerGuideEnabled = false;
}
