/*
 * Holds the signed-in user in a static field and persists it as JSON in private SharedPreferences
 * under the key "contact". loadCurrentUser restores the field from storage, and setCurrentUser
 * updates memory and storage together.
 */
package com.cybezo;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybezo.config.CybezoConfiguration;
import com.cybezo.json.JSON;
import com.cybezo.model.user.UserInfo;

public class AppDataCache {

    private static UserInfo currentUser;

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    private static String getPreference(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns null when the key has never been written.
        return sp.getString(key, null);
    }

    public static void loadCurrentUser(Context context) {
        try {
            String userInfo = getPreference(context, "contact");
            // On a parse exception the error is printed and currentUser keeps its previous value.
            currentUser = JSON.fromJson(userInfo, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void setCurrentUser(Context context, UserInfo user) {
        // The field is updated before the write, so readers see the new user immediately.
        currentUser = user;
        putPreference(context, "contact", JSON.toJson(user));
    }

    private static void putPreference(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply writes asynchronously, so the value may not reach disk before the process ends.
        editor.apply();
    }
}
