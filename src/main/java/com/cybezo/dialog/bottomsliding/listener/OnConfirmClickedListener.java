package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

/**
 * A tap on a bottom sheet's confirm button. The sheet stays open: the listener closes it when it
 * is done.
 */
public interface OnConfirmClickedListener {
    void onConfirmClicked(View view);
}
