package com.cybezo.framework;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;

/**
 * A page of the app, an activity or a fragment, as presenters and data loaders see it.
 */
public interface BasePageInterface extends ExceptionHandleCallBack {

    /**
     * The activity that shows the page; null for a fragment that is not attached.
     */
    BaseActivity getBaseActivity();

    Context getContext();

    FragmentManager getSupportFragmentManager();

    void runOnUiThread(Runnable runnable);

    void startActivityForResult(Intent intent, int requestCode);

    /**
     * Returns true when the error was dealt with.
     */
    boolean handleException(NetworkException exception);

    void showErrorMessage(String message, String eventCode);

    void showMessageDialog(String message, boolean modal, String eventCode, DialogInterface.OnDismissListener onDismissListener);

    void showToast(String message);

    boolean hasActionLayout();

    ActionLayoutManager getActionLayoutManager();
}
