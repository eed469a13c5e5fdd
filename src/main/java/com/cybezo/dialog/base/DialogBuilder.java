package com.cybezo.dialog.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Builds the app's message dialog: a title, a body and a confirming button.
 */
public class DialogBuilder {
    /**
     * The kind of alert, shown as the dialog's icon.
     */
    public enum ALERT_TYPE {
        ERROR, INFO
    }

    private String title;
    private String message;
    private ALERT_TYPE alertType;
    private String positiveText;
    private DialogContent content;
    private boolean cancelable = true;
    private DialogInterface.OnDismissListener onDismissListener;

    public static DialogBuilder builder() {
        return new DialogBuilder();
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setAlertType(ALERT_TYPE alertType) {
        this.alertType = alertType;
        return this;
    }

    /**
     * A body of its own under the message.
     */
    public DialogBuilder setContentView(DialogContent content) {
        return setContent(content);
    }

    public DialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public DialogBuilder setContent(DialogContent content) {
        this.content = content;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public MessageDialog build() {
        MessageDialog dialog = new MessageDialog();
        dialog.builder = this;
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static class MessageDialog extends DialogFragment {
        DialogBuilder builder;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (builder == null) {
                // Recreated by the system without its builder: nothing left to show.
                builder = new DialogBuilder();
                dismissAllowingStateLoss();
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setTitle(builder.title);
            if (builder.message != null) {
                alert.setMessage(builder.message);
            }
            if (builder.alertType != null) {
                alert.setIcon(builder.alertType == ALERT_TYPE.ERROR ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);
            }
            if (builder.content != null) {
                alert.setView(builder.content.createView());
            }
            if (builder.positiveText != null) {
                alert.setPositiveButton(builder.positiveText, null);
            }
            return alert.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (builder != null && builder.onDismissListener != null) {
                builder.onDismissListener.onDismiss(dialog);
            }
        }
    }
}
