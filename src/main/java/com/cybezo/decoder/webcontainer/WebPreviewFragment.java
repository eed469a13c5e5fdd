/*
 * Shows a URL preview in a WebView, with a progress bar that stays visible until a page finishes
 * loading. The view tree is inflated once and reused. onCreateView and loadPreview both go through
 * showWebView, which installs the client and loads the URL from previewParams with its headers.
 */
package com.cybezo.decoder.webcontainer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;

public class WebPreviewFragment extends Previewable {


    private View rootView;
    private WebView webView;
    ProgressBar loadingProgress;

    /**
     * When previewParams is null, only the visibility changes. The client loads every followed
     * link in this same WebView and makes the view visible when a page finishes.
     */
    public void showWebView(boolean visible) {
        webView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (previewParams != null) {
            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    loadingProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    loadingProgress.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            });
            webView.loadUrl(previewParams.getUrl().toString(), previewParams.getHeaders());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The view is built only on the first call; later calls return the same root, and its
        // WebView keeps the page it has loaded.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_web_preview, null);
            webView = (WebView) rootView.findViewById(R.id.wv_preview);
            loadingProgress = (ProgressBar) rootView.findViewById(R.id.loading_progress);

            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);//支持javascript
            ws.setDomStorageEnabled(true);
            ws.setUseWideViewPort(true); // 将图片调整到适合webview的大小
            ws.setSavePassword(false);//不保存密码
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // Drops any objects registered under these names, so page scripts cannot call them.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            showWebView(true);
        }
        loadingProgress.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public boolean loadPreview(PreviewParams params) {
        super.loadPreview(params);
        // Reloads only when the view exists and its original URL is empty or differs from the new
        // one; before onCreateView runs, the load happens there instead. The result is true in
        // every case.
        if (webView != null && params != null) {
            String url = webView.getOriginalUrl();
            if (TextUtils.isEmpty(url) || !url.equals(params.getUrl().toString())) {
                showWebView(true);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The true argument also deletes the cache files kept on disk.
            webView.clearCache(true);
            webView.clearHistory();
        }
    }

}
