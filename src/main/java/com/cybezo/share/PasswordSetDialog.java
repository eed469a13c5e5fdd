/*
 * Asks for a password in a plain EditText. The positive button's default click, which would
 * dismiss the dialog, is replaced once the dialog is shown, so a blank entry marks the field with
 * an error and keeps the dialog open. A valid password goes to the optional listener and then the
 * dialog dismisses.
 */
package com.cybezo.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.cybezo.mingyuan.R;

/**
 * Asks for a share link's password; an empty one is refused and the dialog stays open.
 */
public class PasswordSetDialog extends DialogFragment {
    /**
     * May stay null; the dialog then still dismisses on a valid password, and nothing receives it.
     */
    private OnPasswordSetListener onPasswordSetListener;

    public interface OnPasswordSetListener {
        void onPasswordSet(String password);
    }

    public void setOnPasswordSetListener(OnPasswordSetListener listener) {
        this.onPasswordSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setId(R.id.et_share_password);
        // The visible-password variation keeps the typed characters readable.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        input.setHint(R.string.share_password_hint);
        // The positive button gets a null listener here; its real handler is attached in onShow.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.setpassword).setView(input)
                .setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).create();
        // The buttons are reached through getButton only once the dialog is shown, which is why
        // the click handler is set inside onShow.
        dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
            @Override
            public void onShow(android.content.DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimmed, so a value made only of spaces counts as empty, and the trimmed
                        // text is what the listener receives.
                        String password = input.getText().toString().trim();
                        if (password.isEmpty()) {
                            input.setError(getString(R.string.share_password_empty));
                            return;
                        }
                        if (onPasswordSetListener != null) {
                            onPasswordSetListener.onPasswordSet(password);
                        }
                        // Reached only with a non-empty password.
                        dismiss();
                    }
                });
            }
        });
        return dialog;
    }
}
