/*
 * Finds the ActionLayoutManager behind an activity and applies title, back and right-button
 * settings to it. A BaseActionBarActivity supplies its own manager; any other BaseActivity borrows
 * the one of the last fragment in its fragment manager's list, when that is a BaseFragment with an
 * action layout. An activity with neither throws IllegalArgumentException, so callers must pass a
 * suitable one.
 */
package com.cybezo.actionbar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;

import java.util.List;

public class ActionBarHelperNew {

    /**
     * BaseActionBarActivity is checked first, so its manager wins even when it also holds
     * fragments; with fragments [A, B], only B is consulted.
     */
    public static ActionLayoutManager getActionLayoutManager(Activity activity) {
        if (activity != null) {
            if (activity instanceof BaseActionBarActivity) {
                return ((BaseActionBarActivity) activity).getActionLayoutManager();
            }
            if (activity instanceof BaseActivity) {
                List<Fragment> fragments = ((BaseActivity) activity).getSupportFragmentManager().getFragments();
                if (fragments != null && !fragments.isEmpty()) {
                    Fragment fragment = fragments.get(fragments.size() - 1);
                    if (fragment != null) {
                        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).hasActionLayout()) {
                            return ((BaseFragment) fragment).getActionLayoutManager();
                        }
                    }
                }
            }
        }
        // A null activity, an empty fragment list or a last fragment without an action layout all
        // reach this throw.
        throw new IllegalArgumentException("Your Context is not contain a actionBar");
    }

    /**
     * The back listener is set before back is enabled, then the title and right button are
     * applied.
     */
    public static void setupActionBar(BaseActivity activity, String title, String buttonStr, View.OnClickListener listener, boolean hasBackButton, View.OnClickListener onBackClickListener) {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager(activity);
        if (actionLayoutManager != null) {
            actionLayoutManager.setBackClickListener(onBackClickListener);
            actionLayoutManager.setBackEnabled(hasBackButton);
            actionLayoutManager.setTitle(title);
            actionLayoutManager.setRightButton(buttonStr, listener);
        }
    }

    /**
     * needRight is passed as the back-enabled flag, and the back click calls the activity's
     * onBackPressed.
     */
    public static void showTitle(final BaseActivity activity, final String title, boolean needRight) {
        configureTitle(activity, title, needRight, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public static void configureTitle(BaseActivity activity, final String title, boolean needRight, View.OnClickListener titleListener) {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager(activity);
        if (actionLayoutManager != null) {
            actionLayoutManager.setTitle(title);
            actionLayoutManager.setBackEnabled(needRight);
            // The right button is always cleared here, even by callers that only change the title.
            actionLayoutManager.clearRightButton();
            // With a null listener the previously set back listener is kept.
            if (titleListener != null) {
                actionLayoutManager.setBackClickListener(titleListener);
            }
        }
    }

    public static void setBackVisible(BaseActivity activity, boolean isVisible) {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager(activity);
        if (actionLayoutManager != null) {
            actionLayoutManager.setBackVisible(isVisible);
        }

    }

    public static void setRightVisible(BaseActivity activity, boolean isVisible) {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager(activity);
        if (actionLayoutManager != null) {
            actionLayoutManager.setRightVisible(isVisible);
        }
    }
}
