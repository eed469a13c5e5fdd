package com.cybezo.webframe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybezo.webframe.callback.OnPageLoadStateChanged;

import java.util.HashMap;
import java.util.Map;

/**
 * A web view for the server's pages the app shows (login, register, account settings): JavaScript
 * on, JS bridges added by name, extra request headers, its own history for back, and a listener
 * for the loading state and the title.
 */
public class WebPage extends WebView {
    private OnPageLoadStateChanged loadStateListener;
    private boolean released;

    @SuppressLint("SetJavaScriptEnabled")
    public WebPage(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (loadStateListener != null) {
                    loadStateListener.onLoadStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadStateListener != null) {
                    loadStateListener.onPageChanged(view.getTitle());
                    loadStateListener.onLoadFinish();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (loadStateListener != null) {
                    loadStateListener.onTitleChanged(title);
                }
            }
        });
    }

    public void setOnPageLoadStateChanged(OnPageLoadStateChanged listener) {
        this.loadStateListener = listener;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsInterface(String name, Object bridge) {
        addJavascriptInterface(bridge, name);
    }

    /** Loads the URL with the extra headers; a header without a value is not sent. */
    public void loadPage(String url, Map<String, String> headers) {
        Map<String, String> sent = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    sent.put(header.getKey(), header.getValue());
                }
            }
        }
        loadUrl(url, sent);
    }

    public boolean hasHistory() {
        return !released && canGoBack();
    }

    /** Goes back in the page's history; false when there is none. */
    public boolean handleBack() {
        if (hasHistory()) {
            goBack();
            return true;
        }
        return false;
    }

    /** Stops the page and frees the web view; later calls do nothing. */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        loadStateListener = null;
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}
