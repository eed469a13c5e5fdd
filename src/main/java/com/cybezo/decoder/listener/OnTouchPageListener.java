package com.cybezo.decoder.listener;

/**
 * The preview host that owns the control layout (title bar, toolbar and the decoder's own
 * controls). A decoder tells it of a tap on the page.
 */
public interface OnTouchPageListener {

    boolean isControlShown();

    void switchControlLayout();
}
