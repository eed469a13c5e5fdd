package com.cybezo.config;

/**
 * Build-wide names the app keeps its local data under.
 */
public class CybezoConfiguration {
    /** The SharedPreferences file that AppDataCache and SettingProvider use. */
    public static final String PREFERENCES_NAME = "cybezo_preferences";
}
