/*
 * Wraps DepartmentMemberSearchFragment as a single tab with a member search hint and hides the tab
 * strip, because there is nothing to switch between.
 */
package com.cybezo.department.space;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.mingyuan.R;
import com.cybezo.search.BaseSearchTableFragment;

public class DepartmentMemberSearchTabFragment extends BaseSearchTableFragment {
    
    @Override
    protected void initTabs() {
        // Forwards this fragment's own arguments, so the "department" entry reaches the search
        // fragment.
        addTab(getString(R.string.department_member), "department_member_search",
                DepartmentMemberSearchFragment.class, getArguments(),false);
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_members);
    }

    @Override
    protected String getFragmentTag() {
        return DepartmentMemberSearchTabFragment.class.getSimpleName();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, savedInstanceState);
        // Hidden after the superclass has built the view, since only one tab exists.
        setTabsVisible(false);
        return view;
    }
}
