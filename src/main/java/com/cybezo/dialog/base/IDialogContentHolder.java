package com.cybezo.dialog.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * The body of a dialog that a DialogBuilder makes: its view, and the binding of the views in it
 * once it is in the dialog.
 */
public abstract class IDialogContentHolder {
    protected final View view;

    public IDialogContentHolder(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * rootView holds the body's view.
     */
    public abstract void bindView(ViewGroup rootView, DialogBuilder builder);
}
