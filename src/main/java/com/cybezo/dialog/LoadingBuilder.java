/*
 * Shows a small modal box as a DialogFragment, either a spinner for work in progress or a success
 * or fail mark. LoadingBuilder gathers the settings, and build() packs them into the fragment's
 * arguments. LoadingDialog reads those arguments back in three places: onCreateDialog,
 * onCreateView and onStart. Showing a box first dismisses any fragment under the same tag. When a
 * duration is set, onStart posts a timeout to the main thread, and onDismiss cancels it before
 * telling the listener.
 */
package com.cybezo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

/**
 * The small modal box that shows work in progress (a spinner) or its outcome (a success or fail
 * mark that closes by itself). One box at a time under a tag, by default "loading_dialog".
 */
public class LoadingBuilder {
    public static final String TAG = "loading_dialog";
    /** How long a success or fail box stays when no duration is set. */
    static final long RESULT_DURATION = 1500L;

    public enum Type {
        loading, success, fail
    }

    private String message;
    private Type type = Type.loading;
    private boolean cancelable = false;
    private boolean canceledOnTouchOutside = false;
    /**
     * -1 means no duration was set, and build() then picks the default for the type.
     */
    private long duration = -1;
    private DialogInterface.OnDismissListener onDismissListener;

    public static LoadingBuilder builder() {
        return new LoadingBuilder();
    }

    public LoadingBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public LoadingBuilder setType(Type type) {
        this.type = type;
        return this;
    }

    public LoadingBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LoadingBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * Closes the box after this many milliseconds.
     */
    public LoadingBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Told when the box closes, whether it timed out, was cancelled or dismissed.
     */
    public LoadingBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public LoadingDialog build() {
        LoadingDialog dialog = new LoadingDialog();
        // The settings travel as fragment arguments, and the keys must match those the dialog
        // reads back. The dismiss listener and cancelable are set on the instance instead.
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("type", type.name());
        args.putBoolean("canceledOnTouchOutside", canceledOnTouchOutside);
        // A result box closes by itself; a loading box only when a duration was set.
        args.putLong("duration", duration >= 0 ? duration : type == Type.loading ? -1 : RESULT_DURATION);
        // After this, duration is -1 only for a loading box with none set. For example, an unset
        // success box gets 1500, a loading box set to 3000 gets 3000, and a duration of 0 closes
        // the box as soon as it starts.
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        dialog.onDismissListener = onDismissListener;
        return dialog;
    }

    public static void dismiss(FragmentManager fragmentManager) {
        dismiss(fragmentManager, TAG);
    }

    public static void dismiss(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            return;
        }
        // findFragmentByTag gives null when nothing is under the tag, and the instanceof check
        // then fails. So a missing fragment, or one that is not a dialog, is left alone.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static boolean isShown(FragmentManager fragmentManager) {
        // This only checks the default tag, so a box shown under another tag counts as not shown.
        return fragmentManager != null && fragmentManager.findFragmentByTag(TAG) instanceof LoadingDialog;
    }

    public static class LoadingDialog extends DialogFragment {
        DialogInterface.OnDismissListener onDismissListener;
        /**
         * The timeout is posted to the main looper, so the dismiss runs on the UI thread whichever
         * thread the handler was made on.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        };

        public void show(FragmentManager fragmentManager) {
            show(fragmentManager, TAG);
        }

        /**
         * Replaces a box already shown under the same tag.
         */
        @Override
        public void show(FragmentManager fragmentManager, String tag) {
            // Dismissing first keeps at most one box under a tag. A replaced box's own dismiss
            // listener still fires. commitAllowingStateLoss lets the box be added even after the
            // activity's state was saved.
            LoadingBuilder.dismiss(fragmentManager, tag);
            fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.setCanceledOnTouchOutside(getArguments().getBoolean("canceledOnTouchOutside"));
            if (dialog.getWindow() != null) {
                // The window background is made fully transparent, so only the inflated layout's
                // own box is visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            return dialog;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_loading, container, false);
            // The arguments must come from build(). Otherwise getArguments() or the type string is
            // null and this line throws.
            Type type = Type.valueOf(getArguments().getString("type"));
            ProgressBar progress = (ProgressBar) view.findViewById(R.id.loading_progress);
            ImageView icon = (ImageView) view.findViewById(R.id.loading_icon);
            TextView text = (TextView) view.findViewById(R.id.loading_text);
            progress.setVisibility(type == Type.loading ? View.VISIBLE : View.GONE);
            icon.setVisibility(type == Type.loading ? View.GONE : View.VISIBLE);
            // Any type other than success gets the fail mark. For a loading box the icon is set
            // too, but it is hidden.
            icon.setImageResource(type == Type.success ? R.drawable.loading_success : R.drawable.loading_fail);
            String message = getArguments().getString("message");
            text.setText(message);
            // Only a null message hides the text; an empty string still shows an empty view.
            text.setVisibility(message == null ? View.GONE : View.VISIBLE);
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            long duration = getArguments().getLong("duration");
            // A negative duration means the box stays until it is dismissed or cancelled.
            if (duration >= 0) {
                handler.postDelayed(timeout, duration);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Removing the pending timeout stops it from dismissing a box that has already closed.
            handler.removeCallbacks(timeout);
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialog);
            }
        }
    }
}
