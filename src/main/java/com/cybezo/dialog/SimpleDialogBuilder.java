/*
 * Collects a confirm dialog's text, buttons and listeners in a builder. build() hands that builder
 * to a SimpleDialog fragment, which reads it when the system asks for its dialog. One click
 * listener serves every button and sends each tap back to onButtonClick. That method passes the
 * tap to up to four listeners in a fixed order: the raw DialogInterface listener, the per-button
 * listener, the finish listener, then the callback. The builder is kept only as a field of the
 * fragment, so a fragment the system recreates has lost it and closes itself at once.
 */
package com.cybezo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Builds the app's confirm dialog: an optional title, a message and up to three buttons. Every
 * button closes the dialog; before that it goes to each listener set, told as the listener's own
 * kind of call.
 */
public class SimpleDialogBuilder {

    public interface OnDialogButtonClickListener {
        void negative();

        void neutral();

        void positive();
    }

    public interface OnDialogFinishClickListener {
        /**
         * sure: the positive button, rather than any other, was tapped.
         */
        void onFinish(boolean sure);
    }

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private String neutralText;
    private boolean cancelable = true;
    private DialogInterface.OnClickListener onClickListener;
    private OnDialogButtonClickListener onButtonClickListener;
    private OnDialogFinishClickListener onFinishClickListener;
    private DialogCallBack callback;
    private DialogInterface.OnDismissListener dismissListener;

    public static SimpleDialogBuilder builder() {
        return new SimpleDialogBuilder();
    }

    public SimpleDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SimpleDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public SimpleDialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public SimpleDialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public SimpleDialogBuilder neutralText(String neutralText) {
        this.neutralText = neutralText;
        return this;
    }

    public SimpleDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public SimpleDialogBuilder setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public SimpleDialogBuilder setOnButtonClickListener(OnDialogButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
        return this;
    }

    public SimpleDialogBuilder setOnFinishClickListener(OnDialogFinishClickListener onFinishClickListener) {
        this.onFinishClickListener = onFinishClickListener;
        return this;
    }

    public SimpleDialogBuilder setCallback(DialogCallBack callback) {
        this.callback = callback;
        return this;
    }

    public SimpleDialogBuilder dismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * Cancelable is copied to the fragment here, so calling setCancelable on the builder after
     * build() does not change that dialog. Every other setting is read later, when the fragment
     * creates its dialog.
     */
    public SimpleDialog build() {
        SimpleDialog dialog = new SimpleDialog();
        dialog.builder = this;
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Called for every button tap, and each listener is skipped when null. For the per-button
     * listener, any code other than positive or negative counts as neutral. The finish listener
     * gets true only for positive, so a neutral tap reports false. The callback has no neutral
     * method, so a neutral tap does not reach it at all.
     */
    void onButtonClick(DialogInterface dialog, int which) {
        if (onClickListener != null) {
            onClickListener.onClick(dialog, which);
        }
        if (onButtonClickListener != null) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onButtonClickListener.positive();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                onButtonClickListener.negative();
            } else {
                onButtonClickListener.neutral();
            }
        }
        if (onFinishClickListener != null) {
            onFinishClickListener.onFinish(which == DialogInterface.BUTTON_POSITIVE);
        }
        if (callback != null) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                callback.onPositiveClick();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                callback.onNegativeClick();
            }
        }
    }

    public static class SimpleDialog extends DialogFragment {
        SimpleDialogBuilder builder;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // An empty builder keeps the reads of builder below from failing while the fragment
            // closes. With no title, message or button texts set, the dialog it makes is blank.
            if (builder == null) {
                // Recreated by the system without its builder: nothing left to show.
                builder = new SimpleDialogBuilder();
                dismissAllowingStateLoss();
            }
            // One listener serves all three buttons; the which argument tells onButtonClick which
            // button was tapped.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.onButtonClick(dialog, which);
                }
            };
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setTitle(builder.title).setMessage(builder.message);
            // A button is added only when its text is set, so a builder with no texts gives a
            // dialog without buttons.
            if (builder.positiveText != null) {
                alert.setPositiveButton(builder.positiveText, listener);
            }
            if (builder.negativeText != null) {
                alert.setNegativeButton(builder.negativeText, listener);
            }
            if (builder.neutralText != null) {
                alert.setNeutralButton(builder.neutralText, listener);
            }
            return alert.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (builder != null && builder.dismissListener != null) {
                builder.dismissListener.onDismiss(dialog);
            }
        }
    }
}
