/*
 * Keeps the page's action layout in step with fragment-stack slides. While sliding it applies the
 * layout of whichever fragment is on the relevant side of a threshold of 50. When a slide ends or
 * a fragment closes it applies the layout of the stack's top fragment. Every callback except
 * onSliding resets actionBarShown, so each slide starts afresh.
 */
package com.cybezo.framework.fragmentstack;

import android.support.v4.app.Fragment;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.widget.fragslide.OnFragSlideListener;

public class OnPageChangeActionBarProcesser implements OnFragSlideListener {
    private BasePageInterface page;
    private FragmentStackManageInterface stackOwner;
    /**
     * Null means no layout has been applied yet in this slide; true means the unselected
     * fragment's layout is applied, false the selected one's. It keeps initActionLayout from
     * running on every slide step.
     */
    private Boolean actionBarShown;


    public OnPageChangeActionBarProcesser(FragmentStackManageInterface stackOwner, BasePageInterface page) {
        this.stackOwner = stackOwner;
        this.page = page;
    }

    @Override
    public void onFragmentClosed() {
        actionBarShown = null;
        FragmentStackManager service = stackOwner.getStackManager();
        // Requires an action layout on the page and an enabled stack; the top fragment is then
        // dereferenced without a null check.
        if (page.hasActionLayout() && service != null && service.isEnabled()) {
            BaseFragment currentFragment = service.getTopFragment();
            currentFragment.initActionLayout(page.getActionLayoutManager());
        }

    }

    @Override
    public void onSliding(Fragment selectedFragment, Fragment unSelectedFragment, int position) {
        FragmentStackManager service = stackOwner.getStackManager();
        if (page.hasActionLayout() && service != null && service.isEnabled() && selectedFragment instanceof BaseFragment && unSelectedFragment instanceof BaseFragment) {
            ActionLayoutManager manager = page.getActionLayoutManager();
            if (manager != null) {
                manager.setSlideProgress(position);
                // Example: positions 30, 40 and 60 apply the unselected fragment's layout once at
                // 30, skip 40, and switch to the selected fragment at 60.
                if (position < 50) {
                    if (actionBarShown == null || !actionBarShown) {
                        ((BaseFragment) unSelectedFragment).initActionLayout(manager);
                        actionBarShown = true;
                    }
                } else {
                    if (actionBarShown == null || actionBarShown) {
                        ((BaseFragment) selectedFragment).initActionLayout(manager);
                        actionBarShown = false;
                    }
                }
            }
        }
    }

    @Override
    public void onSlideEnd(boolean isOpen) {
        actionBarShown = null;
        FragmentStackManager service = stackOwner.getStackManager();
        // Same refresh as after a close: the top fragment reapplies its layout once the slide
        // settles.
        if (page.hasActionLayout() && service != null && service.isEnabled()) {
            BaseFragment currentFragment = service.getTopFragment();
            currentFragment.initActionLayout(page.getActionLayoutManager());
        }
    }

    @Override
    public void onSlideStart() {
        actionBarShown = null;
    }

    @Override
    public void onSlideCancel() {
        actionBarShown = null;
    }
}
