package com.cybezo.dialog;

/**
 * The two buttons of a confirm dialog.
 */
public interface DialogCallBack {
    void onPositiveClick();

    void onNegativeClick();
}
