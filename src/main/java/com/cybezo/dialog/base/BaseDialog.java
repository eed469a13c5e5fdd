/*
 * Turns a DialogBuilder into an AlertDialog when the fragment creates its dialog. The dialog gets
 * a title, a message, an icon chosen by alert kind, the builder's content view in a frame, and
 * positive and negative buttons that share one click listener. The builder lives only in a field,
 * so setBuilder must come before show. A fragment the system recreates finds the builder null and
 * closes.
 */
package com.cybezo.dialog.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.mingyuan.R;

/**
 * The dialog a DialogBuilder describes. A subclass may set its builder when it is created.
 */
public class BaseDialog extends DialogFragment {
    private DialogBuilder builder;
    private DialogInterface.OnClickListener onClickListener;

    /**
     * Takes the buttons' taps in place of the builder's listener.
     */
    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setBuilder(DialogBuilder builder) {
        this.builder = builder;
        // Cancelable is taken from the builder once, here; the other builder fields are read in
        // onCreateDialog.
        setCancelable(builder.cancelable);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (builder == null) {
            // Recreated by the system without its builder: nothing left to show.
            setBuilder(new DialogBuilder());
            dismissAllowingStateLoss();
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is made at each tap, so a listener set on the fragment after it is
                // shown still takes precedence. With neither listener set, a tap only closes the
                // dialog.
                DialogInterface.OnClickListener target = onClickListener != null ? onClickListener : builder.onClickListener;
                if (target != null) {
                    target.onClick(dialog, which);
                }
            }
        };
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setTitle(builder.title).setMessage(builder.message);
        if (builder.alertType != null) {
            // Any kind other than ERROR, which means INFO, gets the info icon; a null kind shows
            // no icon.
            alert.setIcon(builder.alertType == DialogBuilder.ALERT_TYPE.ERROR ? R.drawable.dialog_alert_error : R.drawable.dialog_alert_info);
        }
        if (builder.content != null) {
            FrameLayout rootView = new FrameLayout(getActivity());
            // A view can have only one parent. If an earlier dialog built from the same builder
            // still holds the content in its frame, the content is taken out before it is added
            // again.
            if (builder.content.getView().getParent() != null) {
                ((ViewGroup) builder.content.getView().getParent()).removeView(builder.content.getView());
            }
            rootView.addView(builder.content.getView());
            builder.content.bindView(rootView, builder);
            alert.setView(rootView);
        }
        if (builder.positiveText != null) {
            alert.setPositiveButton(builder.positiveText, listener);
        }
        if (builder.negativeText != null) {
            alert.setNegativeButton(builder.negativeText, listener);
        }
        AlertDialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (builder != null && builder.onDismissListener != null) {
            builder.onDismissListener.onDismiss(dialog);
        }
    }
}
