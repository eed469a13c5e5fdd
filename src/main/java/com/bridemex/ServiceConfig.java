/*
 * Holds the app's server settings in static fields and builds endpoint URLs from a ServerAddr
 * snapshot of them. init or setEnvironment must run before any URL getter, because those getters
 * read serverAddr, which stays null until one of them runs. In debug builds init saves its values
 * to the "debug_env_sp" preferences, and setEnvironment reloads them over its own arguments.
 * Assigning the public fields directly changes no URL until setEnvironment rebuilds the snapshot.
 */
package com.bridemex;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cybezo.utils.AppDebug;

public class ServiceConfig {

    private static ServerAddr serverAddr;

    public static String loginUrl = "", apiUrl = "", productId = "", customProductId = "";
    public static String defaultUrl = "https://master.storage.example/";


    public static String getCustomProductId() {
        // An empty customProductId falls back to productId and keeps that value. For example, ""
        // with productId "p1" returns "p1" and stores it, so a later change to productId is no
        // longer seen here.
        return TextUtils.isEmpty(customProductId) ? (customProductId = productId) : customProductId;
    }

    public static String getVersionedApiUrl(int version) {
        return serverAddr.apiUrl + "api/v" + version;
    }

    private static void loadDebugEnv(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("debug_env_sp", Context.MODE_PRIVATE);
        // Each key defaults to the field's current value, so a key that was never saved leaves
        // that field unchanged.
        loginUrl = sharedPreferences.getString("BASE_LOGIN_URL", loginUrl);
        apiUrl = sharedPreferences.getString("BASE_API_URL", apiUrl);
        productId = sharedPreferences.getString("X_CUSTOM_PRODUCTID", productId);
    }

    /**
     * The parameter order is productId, loginUrl, apiUrl, which differs from setEnvironment's.
     */
    public static void init(Context context, String productId, String loginUrl, String apiUrl) {
        serverAddr = new ServerAddr(productId, loginUrl, apiUrl);
        ServiceConfig.loginUrl = loginUrl;
        ServiceConfig.apiUrl = apiUrl;
        ServiceConfig.productId = productId;
        // In debug mode the given values are written to debug_env_sp, where setEnvironment
        // later reads them.
        if (AppDebug.isDebug())
            saveDebugEnv(context, productId, loginUrl, apiUrl);
    }

    public static void setEnvironment(Context context, String loginUrl, String apiUrl, String productId, String customProductId) {
        ServiceConfig.loginUrl = loginUrl;
        ServiceConfig.apiUrl = apiUrl;
        ServiceConfig.productId = productId;
        ServiceConfig.customProductId = customProductId;
        // A null or empty customProductId falls back to productId.
        if (TextUtils.isEmpty(ServiceConfig.customProductId))
            ServiceConfig.customProductId = ServiceConfig.productId;
        defaultUrl = (AppDebug.isDebug() ? "https://master.storage.example/" : "https://master.storage.example/");
        // in debug mode the saved environment overrides the given one
        if (AppDebug.isDebug())
            loadDebugEnv(context);
        // The snapshot is built after the debug reload, so saved debug values win over the
        // arguments.
        serverAddr = new ServerAddr(ServiceConfig.productId, ServiceConfig.loginUrl, ServiceConfig.apiUrl);
    }

    /**
     * The server of the given build environment: login pages and API both at
     * scheme://host:port/, for the environment's product id.
     */
    public static void setEnvironment(Context context, String environment, String host, String scheme, int port) {
        String serverUrl = scheme + "://" + host + ":" + port + "/";
        setEnvironment(context, serverUrl, serverUrl, environment, null);
        // The same server answers the lookup of a product's server URLs.
        defaultUrl = serverUrl;
    }

    /**
     * The API server's base URL (ending in "/"), which the request builders extend with the API
     * version and the path.
     */
    public static String getApiHost() {
        return serverAddr.apiUrl;
    }

    public static String getApiBaseUrl() {
        // Returns the same value as getApiHost.
        return serverAddr.apiUrl;
    }

    private static void saveDebugEnv(Context context, String productId, String loginUrl, String apiUrl) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("debug_env_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("BASE_LOGIN_URL", loginUrl);
        editor.putString("BASE_API_URL", apiUrl);
        editor.putString("X_CUSTOM_PRODUCTID", productId);
        // commit writes synchronously, so the values are stored before init returns.
        editor.commit();
    }

    public static String getLoginBaseUrl() {
        return serverAddr.loginUrl;
    }

    public static String getShareUrl() {
        return serverAddr.apiUrl + "share";
    }

    public static String getCollectionUrl() {
        return serverAddr.apiUrl + "collection";
    }

    public static String getInviteUrl() {
        return serverAddr.apiUrl + "invite";
    }

    public static String getDownloadUrl() {
        // Gives apiUrl + "api/v1/file/download".
        return getVersionedApiUrl(1) + "/file/download";
    }

    public static String getLoginUrl() {
        // Login and logout paths use the login base, not the API base.
        return serverAddr.loginUrl + "sso/api/mobile_login";
    }

    public static String getLogoutUrl() {
        return serverAddr.loginUrl + "sso/api/logout";
    }

    public static String getApiRootUrl() {
        // Unlike getVersionedApiUrl, this result ends in "/".
        return serverAddr.apiUrl + "api/";
    }
}
