package com.cybezo.settings.feedback;

import android.content.Context;

/**
 * The channel of the user's feedback to the service; init readies it with the application
 * context once the app may go online.
 */
public class FeedBackManager {
    private static final FeedBackManager INSTANCE = new FeedBackManager();

    private Context appContext;

    private FeedBackManager() {
    }

    public static FeedBackManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
