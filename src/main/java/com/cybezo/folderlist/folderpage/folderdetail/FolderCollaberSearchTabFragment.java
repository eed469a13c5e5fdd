/*
 * Hosts the collaborator search as a single hidden-strip tab, handing its own arguments to
 * FolderCollaberSearchFragment.
 */
package com.cybezo.folderlist.folderpage.folderdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.mingyuan.R;
import com.cybezo.search.BaseSearchTableFragment;

public class FolderCollaberSearchTabFragment extends BaseSearchTableFragment {

    @Override
    protected void initTabs() {
        addTab("collaber_search", "collaber_search", FolderCollaberSearchFragment.class, getArguments(), false);

    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, savedInstanceState);
        // Only one tab exists, so the tab strip is hidden right after the base view is built.
        setTabsVisible(false);
        return v;
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_members);
    }

    @Override
    protected String getFragmentTag() {
        // The tag is the simple name, "FolderCollaberSearchTabFragment".
        return FolderCollaberSearchTabFragment.class.getSimpleName();
    }
}
