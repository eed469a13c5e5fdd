package com.cybezo.folderselect.processor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The history of uploads from other apps: the folders uploaded to last and the files uploaded,
 * kept in the "extersion_history" preferences.
 */
public class ExtersionHistoryProcessor {
    static final String PREFERENCES = "extersion_history";

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Forgets the whole history, on logout. */
    public static void clear(Context context) {
        getPreferences(context).edit().clear().apply();
    }
}
