/*
 * Fragment whose whole view is a fragment stack. onCreateView builds a FragmentStackManager over
 * the child fragment manager and returns its container. State saving, restoring, action-bar setup
 * and back presses are then forwarded to that manager, which only exists after onCreateView, so
 * each forwarding method checks it for null.
 */
package com.cybezo.framework.fragmentstack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseFragment;

public abstract class BaseStackFragment extends BaseFragment implements FragmentStackManageInterface {
    private FragmentStackManager stackManager;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        stackManager = new FragmentStackManager(getActivity(), getChildFragmentManager());
        // This fragment serves as both stack owner and page, so slide progress drives its own
        // action layout.
        stackManager.setOnFragSlideListener(new OnPageChangeActionBarProcesser(this, this));
        // The class's simple name becomes the stack tag passed to the container.
        return stackManager.createView(getClass().getSimpleName());

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (stackManager != null) stackManager.restoreState(savedInstanceState);
    }

    @Override
    public void initActionLayout(ActionLayoutManager actionLayoutManager) {
        super.initActionLayout(actionLayoutManager);
        if (actionLayoutManager == null || stackManager == null) return;
        BaseFragment baseFragment = stackManager.getTopFragment();
        // The action layout comes from the fragment on top of the inner stack, not from this
        // fragment alone.
        if (baseFragment != null) baseFragment.initActionLayout(actionLayoutManager);

    }

    @Override
    public FragmentStackManager getStackManager() {
        return stackManager;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (stackManager != null) stackManager.saveState(outState);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when no stack exists yet or the stack declines the back press.
        return stackManager != null && stackManager.handleBack();
    }


}
