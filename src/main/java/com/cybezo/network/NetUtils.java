package com.cybezo.network;

import java.util.Set;
import java.util.HashSet;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cybezo.utils.SettingProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the network layer. clientInfo is the "cybezo-client-info" value sent with the
 * server calls and web pages: the app's version, the device and the chosen language.
 */
public class NetUtils {

    /** null until refresh has run. */
    public static String clientInfo;

    /**
     * Builds clientInfo again; run when the online services start and when the language changes.
     */
    public static void refresh(Context context) {
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject info = new JSONObject();
        try {
            info.put("os", "android");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("app_version", appVersion);
            info.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            info.put("language", SettingProvider.getLocale(context).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        clientInfo = info.toString();
    }

    /**
     * The server environment has changed: what the network layer kept of the old server (its
     * cookies) is dropped.
     */
    public static void reset() {
        CybezoOkHttpClient.dropClientCookies();
    }

    /** The server paths the screen in front calls. */
    private static final Set<String> registeredApis = new HashSet<>();

    public static synchronized void registerApi(String path) {
        registeredApis.add(path);
    }

    public static synchronized void clearRegisteredApis() {
        registeredApis.clear();
    }
}
