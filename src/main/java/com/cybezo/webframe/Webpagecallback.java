package com.cybezo.webframe;

import android.webkit.JavascriptInterface;

import com.cybezo.webframe.callback.OnJsLoadSuccessWithContext;

/**
 * The JS bridge a WebPage offers its pages: a page ends its flow by calling
 * onJsLoadSuccess(text) on it, text being its answer (for the login page, the login answer JSON).
 */
public class Webpagecallback {
    private final OnJsLoadSuccessWithContext listener;

    public Webpagecallback(OnJsLoadSuccessWithContext listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onJsLoadSuccess(String result) {
        listener.onJsLoadSuccess(result);
    }
}
