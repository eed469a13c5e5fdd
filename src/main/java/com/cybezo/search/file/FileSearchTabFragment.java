/*
 * Hosts the file search as tabs. The all-folders tab always exists; a current-folder tab is added
 * before it only when the arguments carry a location that has a folder item. The tab strip is
 * shown only in that case, when there are two tabs.
 */
package com.cybezo.search.file;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.mingyuan.R;
import com.cybezo.search.BaseSearchTableFragment;

public class FileSearchTabFragment extends BaseSearchTableFragment {

    private SpaceLocation spaceLocation;

    /**
     * True only when onCreate found a location that has a folder item.
     */
    private boolean hasFolder() {
        return spaceLocation != null && spaceLocation.folderItem != null;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, savedInstanceState);
        // Hides the tab strip when only the all-folders tab exists.
        setTabsVisible(hasFolder());
        return view;
    }

    @Override
    protected String getFragmentTag() {
        return FileSearchTabFragment.class.toString();
    }

    @Override
    public boolean shouldShowTitle() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.search_files);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            spaceLocation = (SpaceLocation) getArguments().getSerializable("spaceLocation");
    }

    @Override
    protected void initTabs() {
        if (hasFolder())
            addTab(getString(R.string.current_folder), TAG.thisFolder.getValue(), FileSearchFragment.class, getArguments(), false);
        // The empty Bundle leaves FileSearchFragment's location null, so its folder id is -1 and
        // it searches all folders.
        addTab(getString(R.string.menu_all_folder), TAG.allFolder.getValue(), FileSearchFragment.class, new Bundle(), true);
    }
}
