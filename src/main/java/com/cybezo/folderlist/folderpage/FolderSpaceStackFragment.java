/*
 * Hosts the folder pages in one fragment stack. When its view is made, it maps each redirect
 * action to the page class that action opens. Once the view is ready on a fresh start, it pushes
 * the spaces list as the first page. The mapping has to be in place before any page redirects
 * through this stack's manager.
 */
package com.cybezo.folderlist.folderpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.department.space.DepartmentSpaceFolderListFragment;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.framework.fragmentstack.BaseStackFragment;
import com.cybezo.framework.fragmentstack.FragmentIntent;

/**
 * The main screen's folders: a stack of pages over the list of spaces, where each space and folder
 * opens on top of the page it was tapped on, and back closes the top page.
 */
public class FolderSpaceStackFragment extends BaseStackFragment {

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, savedInstanceState);
        // Registered before the view is returned, so a redirect from any page on the stack finds
        // its target class.
        getStackManager().registerAction(FragmentRedirector.ACTION_PERSONAL_SPACE, PersonalFolderFragment.class);
        getStackManager().registerAction(FragmentRedirector.ACTION_DEPARTMENT_SPACE, DepartmentSpaceFolderListFragment.class);
        getStackManager().registerAction(FragmentRedirector.ACTION_COLLABORATION_SPACE, CollaberFolderFragment.class);
        getStackManager().registerAction(FragmentRedirector.ACTION_EXTERNAL_COLLABORATION_SPACE, CollabExternalFolderFragment.class);
        getStackManager().registerAction(FragmentRedirector.ACTION_FOLDER_DETAIL, FolderDetailFragment.class);
        getStackManager().registerAction(FragmentRedirector.ACTION_SEARCH, com.cybezo.search.file.FileSearchTabFragment.class);
        return view;
    }

    @Override
    public void onViewReady(boolean isVisibleToUser, Bundle savedInstanceState) {
        super.onViewReady(isVisibleToUser, savedInstanceState);
        // Only when there is no saved state, so recreating the fragment does not push another
        // spaces list as the root.
        if (savedInstanceState == null) {
            getStackManager().startFragment(new FragmentIntent(FolderSpacesFragment.class, null, null, 0, 0, 0));
        }
    }
}
