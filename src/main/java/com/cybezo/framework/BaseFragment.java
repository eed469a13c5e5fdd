package com.cybezo.framework;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.network.NetworkException;

/**
 * Base of the app's fragments: a page of its own (the page services go to the host activity), told
 * when it becomes visible to the user or stops being so, and a member of a fragment stack.
 */
public class BaseFragment extends Fragment implements BasePageInterface, FragmentStackContext {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The visibility last reported to onVisibilityChanged. */
    private boolean shownToUser = false;
    /** The saved state of the view just created, handed on with the first visibility report. */
    private Bundle createdState;

    /**
     * The page's content view.
     */
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, savedInstanceState);
    }

    protected String getFragmentTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createdState = savedInstanceState;
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        onViewReady(getUserVisibleHint(), savedInstanceState);
    }

    /**
     * The page's view has been created; isVisibleToUser tells whether the user sees the page now.
     * Pages load their content from here.
     */
    public void onViewReady(boolean isVisibleToUser, Bundle savedInstanceState) {
    }

    /**
     * The fragment is being rebuilt from saved state.
     */
    public void onRestoreState(Bundle savedInstanceState) {
    }

    /**
     * The page has come into the user's sight (its view exists and is resumed) or has left it.
     * The first report after the view was created carries the saved state, if any.
     */
    public void onVisibilityChanged(boolean isVisible, Bundle savedInstanceState) {
    }

    private void reportVisibility(boolean visible) {
        if (visible != shownToUser) {
            shownToUser = visible;
            Bundle state = createdState;
            createdState = null;
            onVisibilityChanged(visible, state);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            reportVisibility(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        reportVisibility(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            reportVisibility(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            reportVisibility(!hidden && getUserVisibleHint());
        }
    }

    /**
     * True when the page can no longer show anything: detached, or its activity gone or finishing.
     */
    public boolean isPageClosed() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isFinishing() || !isAdded();
    }

    /**
     * Back was pressed while this page was on top; returns true when it took the press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Sets up the title bar for this page.
     */
    public void initActionLayout(ActionLayoutManager actionLayoutManager) {
    }

    /**
     * The page on top of the fragment stack changed: the given one was closed (null when not
     * known) or a new one opened.
     */
    public void onTopFragmentChanged(BaseFragment closedFragment, boolean isOpen) {
    }

    @Override
    public BaseFragment startFragment(FragmentIntent intent) {
        return FragmentStackManager.startFragment(this, intent);
    }

    /**
     * The stack showed this page again for a new intent.
     */
    @Override
    public void onNewIntent(FragmentIntent intent) {
    }

    /**
     * Pages of one class with the same key are one page to the fragment stack.
     */
    @Override
    public String getUniqueKey() {
        return getClass().getName();
    }

    @Override
    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        FragmentActivity activity = getActivity();
        return activity != null ? activity.getSupportFragmentManager() : getFragmentManager();
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    @Override
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public boolean handleException(NetworkException exception) {
        BaseActivity activity = getBaseActivity();
        return activity != null && activity.handleException(exception);
    }

    @Override
    public void showErrorMessage(String message, String eventCode) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showErrorMessage(message, eventCode);
        }
    }

    @Override
    public void showMessageDialog(String message, boolean modal, String eventCode, DialogInterface.OnDismissListener onDismissListener) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showMessageDialog(message, modal, eventCode, onDismissListener);
        }
    }

    @Override
    public void showToast(String message) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showToast(message);
        }
    }

    /**
     * A page uses its activity's title bar.
     */
    @Override
    public boolean hasActionLayout() {
        return getActionLayoutManager() != null;
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        BaseActivity activity = getBaseActivity();
        return activity != null ? activity.getActionLayoutManager() : null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sets the arguments and returns this fragment, for a transaction that adds it in one line.
     */
    public BaseFragment withArguments(Bundle arguments) {
        setArguments(arguments);
        return this;
    }
}
