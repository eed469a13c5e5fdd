package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

/**
 * A tap on a bottom sheet's cancel button. The sheet stays open: the listener closes it when it
 * is done.
 */
public interface OnCancelClickedListener {
    void onCancelClicked(View view);
}
