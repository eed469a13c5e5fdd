/*
 * Presenter base that routes feedback to the page it was built with. Message dialogs, error
 * messages and toasts are each wrapped in a Runnable and posted via the page's runOnUiThread, so
 * callers may invoke them from background threads. String lookups and showNetworkError instead act
 * directly on the calling thread, and string lookups go through the page's base activity.
 */
package com.cybezo.framework.eventprocesser;

import android.content.Context;
import android.content.DialogInterface;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.network.NetworkException;

public abstract class BaseEventPresenter extends Presenter {
    public final BasePageInterface page;

    public BaseEventPresenter(BasePageInterface page) {
        this.page = page;
    }

    /**
     * Needs the page to still have a base activity; the lookup is made at call time.
     */
    public String getString(int resId) {
        return page.getBaseActivity().getString(resId);
    }

    public String getString(int resId, Object... format) {
        return page.getBaseActivity().getString(resId, format);
    }

    /**
     * Calls the page directly, not via runOnUiThread.
     */
    public void showNetworkError(NetworkException e) {
        page.handleException(e);
    }

    public void runOnPageThread(Runnable runnable) {
        getPage().runOnUiThread(runnable);
    }

    public void showMessage(final String errorMessage, final String eventCode) {
        getPage().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                page.showErrorMessage(errorMessage, eventCode);
            }
        });
    }

    /**
     * Same as the four-argument form, with no dismiss listener.
     */
    public void showMessage(boolean modal, String message, String eventCode) {
        showMessage(modal, message, eventCode, null);
    }

    public void showMessage(final boolean modal, final String message, final String eventCode, final DialogInterface.OnDismissListener onDismissListener) {
        getPage().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                page.showMessageDialog(message, modal, eventCode,onDismissListener);
            }
        });
    }

    public void showToast(final String message) {
        getPage().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                page.showToast(message);
            }
        });
    }

    public Context getContext() {
        return page.getContext();
    }

    public BasePageInterface getPage() {
        return page;
    }


}
