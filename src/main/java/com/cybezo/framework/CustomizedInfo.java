package com.cybezo.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The settings of this build of the app (its customer): the server environment it talks to, the
 * login kind and the app ids of the third-party SDKs. They are read once by init from the
 * application's meta-data in the manifest (names "customized.*").
 */
public class CustomizedInfo {
    private static final String PREFIX = "customized.";

    private static String environment = "";
    private static String serverHost = "127.0.0.1";
    private static String serverScheme = "http";
    private static int serverPort = 80;
    private static boolean hybridLogin = false;
    private static boolean customizedVersion = false;
    private static String weChatAppId = "";
    private static String qqAppId = "";
    private static String dingTalkAppId = "";

    /** The product ids offered on the server environment screen. */
    public static String[] productIds = new String[0];

    public static void init(Context context, String packageName) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (metaData == null) {
            return;
        }
        environment = metaData.getString(PREFIX + "environment", environment);
        serverHost = metaData.getString(PREFIX + "server_host", serverHost);
        serverScheme = metaData.getString(PREFIX + "server_scheme", serverScheme);
        serverPort = metaData.getInt(PREFIX + "server_port", serverPort);
        hybridLogin = metaData.getBoolean(PREFIX + "hybrid_login", hybridLogin);
        customizedVersion = metaData.getBoolean(PREFIX + "customized_version", customizedVersion);
        weChatAppId = metaData.getString(PREFIX + "wechat_app_id", weChatAppId);
        qqAppId = metaData.getString(PREFIX + "qq_app_id", qqAppId);
        dingTalkAppId = metaData.getString(PREFIX + "dingtalk_app_id", dingTalkAppId);
        String ids = metaData.getString(PREFIX + "product_ids");
        productIds = TextUtils.isEmpty(ids) ? new String[]{environment} : ids.split(",");
    }

    /** The product id of the server environment this build uses. */
    public static String getEnvironment() {
        return environment;
    }

    public static String getServerHost() {
        return serverHost;
    }

    public static String getServerScheme() {
        return serverScheme;
    }

    public static int getServerPort() {
        return serverPort;
    }

    /** Whether login goes through the hybrid (web) login instead of the app's own form. */
    public static boolean isHybridLogin() {
        return hybridLogin;
    }

    /** Whether this is a customer's own build rather than the standard product. */
    public static boolean isCustomizedVersion() {
        return customizedVersion;
    }

    public static String getWeChatAppId() {
        return weChatAppId;
    }

    public static String getQQAppId() {
        return qqAppId;
    }

    public static String getDingTalkAppId() {
        return dingTalkAppId;
    }
}
