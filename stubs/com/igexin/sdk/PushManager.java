// Stands in for the Getui push SDK's PushManager (not served by any registry): accepts the set-up
// calls. No push server is reached, so no client id or message ever arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
    }
}
