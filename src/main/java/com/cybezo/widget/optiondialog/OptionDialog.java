/*
 * Builds its dialog through the support library's DialogFragment and wraps whatever
 * createContentView returns in contentLayout, which sits inside a plain root frame with the set
 * margins. Settings made before showing are read later: the margins when the view is created,
 * gravity and width when the dialog starts. Show, cancel and dismiss events pass from the dialog's
 * callbacks to the single state listener. The drag handle moves contentLayout by translation and
 * dismisses the dialog once it has gone far enough.
 */
package com.cybezo.widget.optiondialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A dialog whose content a subclass makes (createContentView) inside contentLayout: where it sits
 * on the screen, whether it fills the width, its margins, and whether it can be dragged down to
 * close. Its host is told when it shows, is cancelled and goes.
 */
public abstract class OptionDialog extends DialogFragment {

    public interface OnDialogStateChangeListener {
        void onShow();

        void onDismiss();

        void onCancel();
    }

    /**
     * Created anew in each onCreateView; the drag handle moves this frame, not the content view
     * inside it.
     */
    protected FrameLayout contentLayout;
    private boolean fillWidth;
    private int dialogGravity = Gravity.CENTER;
    /**
     * Left, top, right and bottom in pixels, applied in onCreateView, so they must be set before
     * the view is created.
     */
    private final int[] contentMargins = new int[4];
    /**
     * At the default 0, any downward drag closes the dialog on release.
     */
    private int dragOverDistance;
    private OnDialogStateChangeListener stateChangeListener;

    public OptionDialog() {
        // No title bar, default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * The dialog works in the context of the host it is shown in.
     */
    public OptionDialog(Context context) {
        this();
    }

    protected abstract View createContentView(LayoutInflater inflater);

    public void setFillWidth(boolean fillWidth) {
        this.fillWidth = fillWidth;
    }

    public void setDialogGravity(int dialogGravity) {
        this.dialogGravity = dialogGravity;
    }

    public void setContentMargins(int left, int top, int right, int bottom) {
        contentMargins[0] = left;
        contentMargins[1] = top;
        contentMargins[2] = right;
        contentMargins[3] = bottom;
    }

    /**
     * Past this distance, a drag down closes the dialog when let go.
     */
    public void setDragOverDistance(int dragOverDistance) {
        this.dragOverDistance = dragOverDistance;
    }

    /**
     * Lets the content be dragged down by the handle view: let go past the drag-over distance,
     * the dialog closes, otherwise the content slides back.
     */
    public void setDraggable(boolean draggable, View handle) {
        if (!draggable) {
            handle.setOnTouchListener(null);
            return;
        }
        // Raw screen Y keeps the distance measured from the down point even if the handle moves
        // with the dragged content.
        handle.setOnTouchListener(new View.OnTouchListener() {
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Clamped at 0: the content follows the finger only downward; dragging
                        // above the start leaves it in place.
                        contentLayout.setTranslationY(Math.max(0, event.getRawY() - downY));
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // With a distance of 200, a release at translation 250 dismisses; at 150
                        // the content animates back to 0.
                        if (contentLayout.getTranslationY() > dragOverDistance) {
                            dismissDialog();
                        } else {
                            contentLayout.animate().translationY(0).start();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public void setOnDialogStateChangeListener(OnDialogStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void show(FragmentActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    public void dismissDialog() {
        // Allowing state loss lets the dialog be dismissed even after the host has saved its
        // state.
        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The show event comes from the Dialog itself, so the listener is hooked on it as it is
        // created.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (stateChangeListener != null) {
                    stateChangeListener.onShow();
                }
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root frame gives contentLayout a parent whose layout params carry the margins.
        FrameLayout root = new FrameLayout(inflater.getContext());
        contentLayout = new FrameLayout(inflater.getContext());
        View content = createContentView(inflater);
        if (content == null) {
            // Recreated by the system without what it was built with: nothing to show.
            dismissAllowingStateLoss();
            return root;
        }
        contentLayout.addView(content);
        // Matches the root's width and wraps the content's height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(contentMargins[0], contentMargins[1], contentMargins[2], contentMargins[3]);
        root.addView(contentLayout, params);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // A transparent window background, so only the content's own background shows, margins
            // included.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(dialogGravity);
            // Height always wraps the content; width fills the screen only when fillWidth is set.
            window.setLayout(fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, from the back key or a touch outside, is followed by a dismiss, so the
        // listener hears onCancel and then onDismiss.
        super.onCancel(dialog);
        if (stateChangeListener != null) {
            stateChangeListener.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the fragment's own dismiss handling has begun before the listener
        // is told.
        super.onDismiss(dialog);
        if (stateChangeListener != null) {
            stateChangeListener.onDismiss();
        }
    }
}
