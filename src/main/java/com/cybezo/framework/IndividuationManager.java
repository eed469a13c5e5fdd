package com.cybezo.framework;

import android.content.Context;

/**
 * Holds the application context for the per-user customisation of the app.
 */
public class IndividuationManager {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
