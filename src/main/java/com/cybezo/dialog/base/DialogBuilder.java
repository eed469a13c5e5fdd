package com.cybezo.dialog.base;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Builds the app's message dialog: a title, a kind mark, a message, a body (a content holder) and
 * up to two buttons; build() freezes it, show() puts a BaseDialog of it on screen.
 */
public class DialogBuilder {

    /**
     * The mark before the title: an error or a plain notice.
     */
    public enum ALERT_TYPE {
        ERROR, INFO
    }

    String title;
    String message;
    String positiveText;
    String negativeText;
    IDialogContentHolder content;
    ALERT_TYPE alertType;
    boolean cancelable = true;
    boolean canceledOnTouchOutside = true;
    DialogInterface.OnClickListener onClickListener;
    DialogInterface.OnDismissListener onDismissListener;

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

    public DialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public DialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public DialogBuilder setContent(IDialogContentHolder content) {
        this.content = content;
        return this;
    }

    public DialogBuilder setAlertType(ALERT_TYPE alertType) {
        this.alertType = alertType;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * Told of a tap on either button; the dialog closes after it.
     */
    public DialogBuilder setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public DialogBuilder build() {
        return this;
    }

    public BaseDialog show(FragmentManager fragmentManager, String tag) {
        BaseDialog dialog = new BaseDialog();
        dialog.setBuilder(this);
        dialog.show(fragmentManager, tag);
        return dialog;
    }

    public static void dismissDialog(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
