package com.cybezo.webframe.callback;

/**
 * Hears how a WebPage's loading goes.
 */
public interface OnPageLoadStateChanged {
    void onLoadStart();

    /** A page has loaded; title is its title. */
    void onPageChanged(String title);

    void onLoadFinish();

    void onTitleChanged(String title);
}
