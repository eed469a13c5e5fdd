package com.cybezo.share;

/**
 * Goes on with a save once the user has chosen to, after a prompt about a setting left empty.
 */
public interface OnShareContinueListener {
    void onContinue();
}
