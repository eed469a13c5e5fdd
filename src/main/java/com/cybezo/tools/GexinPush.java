package com.cybezo.tools;

import android.content.Context;

import com.cybezo.getui.GetuiIntentService;
import com.igexin.sdk.PushManager;

/**
 * Starts the Getui push channel; what it delivers reaches GetuiIntentService.
 */
public class GexinPush {

    public static void init(Context context) {
        PushManager.getInstance().initialize(context.getApplicationContext());
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), GetuiIntentService.class);
    }
}
