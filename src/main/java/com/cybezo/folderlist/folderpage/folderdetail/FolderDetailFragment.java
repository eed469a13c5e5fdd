package com.cybezo.folderlist.folderpage.folderdetail;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.folderlist.folderpage.FolderFileListFragment;
import com.cybezo.folderlist.folderpage.feed.ItemFeedListFragment;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabManageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FolderItem;

/**
 * A folder in a folder stack: its files and folders under the "file" tab, shown first unless the
 * "tab" argument names another, and a collaboration folder's collaborators under "collab". The folder is the "ItemInfo" argument. The tabs' bar shows when
 * there is more than one tab. A tapped tab's page sets up the title bar, as the selected one does
 * when the folder opens.
 */
public class FolderDetailFragment extends BaseFragment implements TabManageInterface {

    /**
     * The folder's tabs; the name is the tab's tag.
     */
    public enum TAG {
        feed, file, collab;

        public String getTag() {
            return name();
        }
    }

    private FolderItem folder;
    private TabLayoutManager tabLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folder = (FolderItem) getArguments().getSerializable("ItemInfo");
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_folder_detail, null);
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.folder_tabs);
        // A TabLayout tells the listener added first last: this one hears after the manager has shown the page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selected) {
                if (FragmentStackManager.isTopFragment(FolderDetailFragment.this)) {
                    initActionLayout(getActionLayoutManager());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab unselected) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab reselected) {
            }
        });
        tabLayoutManager = new TabLayoutManager(getActivity(), tabLayout, R.id.folder_tab_container);
        Bundle args = new Bundle();
        args.putSerializable("ItemInfo", folder);
        tabLayoutManager.addTab(getString(R.string.folder_tab_files), TAG.file.getTag(), FolderFileListFragment.class, args);
        tabLayoutManager.addTab(getString(R.string.feeds), TAG.feed.getTag(), ItemFeedListFragment.class, args);
        if (folder.isCollaberFolder() || folder.isExternalCollabFolder()) {
            tabLayoutManager.addTab(getString(R.string.collaber_title), TAG.collab.getTag(), FolderCollaberFragment.class, args);
        }
        tabLayout.setVisibility(tabLayout.getTabCount() > 1 ? View.VISIBLE : View.GONE);
        String tab = getArguments().getString("tab");
        tabLayoutManager.selectTab(tab != null && !tab.isEmpty() ? tab : TAG.file.getTag());
        return root;
    }

    @Override
    public void onViewReady(boolean isVisibleToUser, Bundle savedInstanceState) {
        super.onViewReady(isVisibleToUser, savedInstanceState);
        tabLayoutManager.setup(getChildFragmentManager());
    }

    @Override
    public void initActionLayout(ActionLayoutManager actionLayoutManager) {
        Fragment page = tabLayoutManager != null ? tabLayoutManager.getCurrentFragment() : null;
        actionLayoutManager.setTitle(folder.getName());
        actionLayoutManager.setBackEnabled(true);
        actionLayoutManager.clearRightButton();
        if (page instanceof BaseFragment) {
            ((BaseFragment) page).initActionLayout(actionLayoutManager);
        }
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabLayoutManager;
    }

    /**
     * One page for each folder.
     */
    @Override
    public String getUniqueKey() {
        FolderItem item = (FolderItem) getArguments().getSerializable("ItemInfo");
        return getClass().getName() + "@" + (item != null ? item.getId() : 0);
    }
}
