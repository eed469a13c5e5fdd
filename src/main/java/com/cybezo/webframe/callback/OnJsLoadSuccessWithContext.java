package com.cybezo.webframe.callback;

import android.content.Context;

/**
 * What a screen does with the answer a web page hands to the app's JS bridge. It runs on the
 * page's JavaScript thread.
 */
public abstract class OnJsLoadSuccessWithContext {
    protected final Context context;

    public OnJsLoadSuccessWithContext(Context context) {
        this.context = context;
    }

    public abstract void onJsLoadSuccess(String result);
}
