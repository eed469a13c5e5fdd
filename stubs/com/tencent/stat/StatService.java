// Stands in for the Tencent MTA statistics SDK's StatService (not served by any registry): accepts
// the page and event calls and sends nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }

    public static void reportException(Context context, Throwable throwable) {
    }
}
