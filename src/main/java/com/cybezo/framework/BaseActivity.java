package com.cybezo.framework;

import com.cybezo.network.NetworkManager;

import com.cybezo.CybezoApplication;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.mingyuan.R;
import com.cybezo.network.NetworkException;

/**
 * Base of the app's screens: the page services that presenters and loaders use (messages,
 * dialogs, error handling, delayed work) and a swipe from the left edge that goes back.
 */
public class BaseActivity extends AppCompatActivity implements BasePageInterface {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float swipeStartX = -1;

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * False once the screen is destroyed.
     */
    public boolean isActive() {
        return !isDestroyed();
    }

    /**
     * Shows the error's text as an error toast.
     */
    @Override
    public boolean handleException(NetworkException exception) {
        if (exception == null) {
            return false;
        }
        switch (exception.getExceptionType()) {
            case auth_token_expired:
            case invalid_refresh_token:
            case refresh_auth_token_denied:
            case refresh_token_error:
            case enterprise_expired:
                // The login has ended: the app logs out and opens the login screen.
                if (NetworkManager.getInstance(this).isLoggedIn(this)) {
                    CybezoApplication.getInstance().logout(exception);
                }
                break;
            default:
                showToast(exception.getMessage(), ToastType.error);
        }
        return true;
    }

    /**
     * Shows the message in the loading box under the tag eventCode, which closes it again.
     */
    @Override
    public void showErrorMessage(String message, String eventCode) {
        LoadingBuilder.builder().setMessage(message).build().show(getSupportFragmentManager(), eventCode);
    }

    /**
     * A modal dialog can only be closed with its button.
     */
    @Override
    public void showMessageDialog(String message, boolean modal, String eventCode, DialogInterface.OnDismissListener onDismissListener) {
        DialogBuilder.builder().setTitle(getString(R.string.tips)).setPositiveText(getString(R.string.ok))
                .setContent(new DialogContent.TextTips(this).setText(message)).setCancelable(!modal)
                .setOnDismissListener(onDismissListener).build().show(getSupportFragmentManager(), eventCode);
    }

    @Override
    public void showToast(String message) {
        MessageToast.show(this, message);
    }

    public void showToast(String message, ToastType type) {
        MessageToast.show(this, message, type);
    }

    @Override
    public boolean hasActionLayout() {
        return getActionLayoutManager() != null;
    }

    /**
     * Null here; screens with the app's title bar return theirs.
     */
    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return null;
    }

    /**
     * Whether a swipe from the left edge closes the screen. Never for the first screen of a task.
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * A swipe that starts within 20 dp of the left edge and ends a third of the width to the right
     * acts as back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeBackEnabled() && !isTaskRoot()) {
            float density = getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    swipeStartX = ev.getX() < 20 * density ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    if (swipeStartX >= 0 && ev.getX() - swipeStartX > getWindow().getDecorView().getWidth() / 3f) {
                        swipeStartX = -1;
                        onBackPressed();
                        return true;
                    }
                    swipeStartX = -1;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Drops the work posted with postDelayed that has not run yet.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * The tag of the screen's log lines.
     */
    public String getLogTag() {
        return getClass().getSimpleName();
    }
}
