package com.cybezo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.cybezo.contacts.addcontact.colleague.AllColleagueSelectListFragment;
import com.cybezo.contacts.addcontact.colleague.AllColleagueTeamSelectFragment;
import com.cybezo.contacts.addcontact.department.DepartmentSelectTreeListFragmentV2;
import com.cybezo.contacts.addcontact.group.GroupSelectListFragmentV2;
import com.cybezo.folderlist.offline.OfflineFileListFragmentV2;
import com.cybezo.folderlist.trash.TrashFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FolderItem;

/**
 * Opens pages in a fragment stack: a page class, or the page that the stack registered for an
 * action (the main screen its folder pages, a picker its picking pages). A page opened again for
 * the same thing (same class and key) is brought back rather than opened twice.
 */
public class FragmentRedirector {
    public static final String ACTION_PERSONAL_SPACE = "action_personal_space";
    public static final String ACTION_DEPARTMENT_SPACE = "action_department_space";
    public static final String ACTION_COLLABORATION_SPACE = "action_collaboration_space";
    public static final String ACTION_EXTERNAL_COLLABORATION_SPACE = "action_external_collaboration_space";
    public static final String ACTION_FOLDER_DETAIL = "action_folder_detail";
    public static final String ACTION_SEARCH = "action_search";

    private static FragmentIntent intent(String action, Bundle args, boolean reuse) {
        return new FragmentIntent(null, action, args, reuse ? 1 : 0, R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private static Bundle folderArgs(FolderItem folder, String tab, Bundle args) {
        Bundle bundle = args != null ? new Bundle(args) : new Bundle();
        bundle.putSerializable("ItemInfo", folder);
        if (tab != null) {
            bundle.putString("tab", tab);
        }
        return bundle;
    }

    /**
     * Opens the folder in the stack of the page it was tapped on.
     */
    public static void openFolder(Fragment fragment, FolderItem folder, Bundle args) {
        openFolderDetail(fragment, folder, null, args, false);
    }

    /**
     * Opens the folder on its tab (a FolderDetailFragment.TAG name; null for the files); with reuse
     * a page of the folder already in the stack is brought back.
     */
    public static void openFolderDetail(Fragment fragment, FolderItem folder, String tab, Bundle args, boolean reuse) {
        FragmentStackManager.startFragment(fragment, intent(ACTION_FOLDER_DETAIL, folderArgs(folder, tab, args), reuse));
    }

    /**
     * Opens the search page that the stack registered, scoped to the external coactor's space or
     * to the location (null: everywhere).
     */
    public static void openSearchPage(Fragment fragment, DataTypes.ExternalCoactor coactor, SpaceLocation location, Bundle args) {
        Bundle bundle = args != null ? new Bundle(args) : new Bundle();
        bundle.putSerializable("spaceLocation", coactor != null ? new SpaceLocation(coactor) : location);
        FragmentStackManager.startFragment(fragment, intent(ACTION_SEARCH, bundle, true));
    }

    /**
     * Opens a folder of a department's space.
     */
    public static void openDepartmentFolder(Fragment fragment, FolderItem folder) {
        openFolder(fragment, folder, null);
    }

    /**
     * Shows the location in the stack: a folder on its tab (null: the files), or the top of its
     * space.
     */
    public static void redirect(FragmentStackManager stackManager, SpaceLocation location, String tab) {
        if (location.isInFolder()) {
            stackManager.startFragment(intent(ACTION_FOLDER_DETAIL, folderArgs(location.folderItem, tab, null), true));
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("spaceLocation", location);
        String type = location.spaceType != null ? location.spaceType.type : null;
        if (SpaceType.Type.department_space.name().equals(type)) {
            args.putSerializable("department", location.getDepartment());
            stackManager.startFragment(intent(ACTION_DEPARTMENT_SPACE, args, true));
        } else if (SpaceType.Type.collab_space.name().equals(type)) {
            stackManager.startFragment(intent(ACTION_COLLABORATION_SPACE, args, true));
        } else if (SpaceType.Type.external_space.name().equals(type)) {
            stackManager.startFragment(intent(ACTION_EXTERNAL_COLLABORATION_SPACE, args, true));
        } else if (SpaceType.Type.offline_space.name().equals(type)) {
            stackManager.startFragment(new FragmentIntent(OfflineFileListFragmentV2.class, null, args, 1, R.anim.slide_right_in, R.anim.slide_left_out));
        } else if (SpaceType.Type.trash_space.name().equals(type)) {
            stackManager.startFragment(new FragmentIntent(TrashFragment.class, null, args, 1, R.anim.slide_right_in, R.anim.slide_left_out));
        } else {
            stackManager.startFragment(intent(ACTION_PERSONAL_SPACE, args, true));
        }
    }

    private static FragmentIntent slideIn(Class<?> page, Bundle arguments) {
        return new FragmentIntent(page, null, arguments, 0, R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * The first page of the colleague picker: the members of the department (the enterprise's
     * root without one), with the department and group entries unless colleagueOnly.
     */
    public static void toColleagueDepartmentSelect(FragmentStackManager stackManager, Department department, boolean colleagueOnly) {
        Bundle arguments = AllColleagueTeamSelectFragment.createArguments(colleagueOnly);
        arguments.putSerializable("department", department);
        stackManager.startFragment(new FragmentIntent(AllColleagueSelectListFragment.class, null, arguments, 0, 0, 0));
    }

    /**
     * The first page of the colleague picker without the department tree: all colleagues A-Z.
     */
    public static void toColleagueSelect(FragmentStackManager stackManager, boolean colleagueOnly) {
        stackManager.startFragment(new FragmentIntent(AllColleagueTeamSelectFragment.class, null, AllColleagueTeamSelectFragment.createArguments(colleagueOnly), 0, 0, 0));
    }

    public static void toDepartmentSelect(FragmentStackManager stackManager) {
        stackManager.startFragment(slideIn(DepartmentSelectTreeListFragmentV2.class, new Bundle()));
    }

    public static void toGroupSelect(FragmentStackManager stackManager) {
        stackManager.startFragment(slideIn(GroupSelectListFragmentV2.class, new Bundle()));
    }

    /**
     * Opens a department in a page of the same kind as from, with from's other arguments: on from's
     * fragment stack, or else in from's container with a back step. animate slides it in.
     */
    public static void showDepartment(Fragment from, Department department, boolean animate) {
        Bundle arguments = from.getArguments() != null ? new Bundle(from.getArguments()) : new Bundle();
        arguments.putSerializable("department", department);
        if (FragmentStackManager.isInFragmentStack(from)) {
            FragmentStackManager.startFragment(from, animate ? slideIn(from.getClass(), arguments)
                    : new FragmentIntent(from.getClass(), null, arguments, 0, 0, 0));
            return;
        }
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        }
        transaction.replace(from.getId(), Fragment.instantiate(from.getActivity(), from.getClass().getName(), arguments))
                .addToBackStack(null).commit();
    }
}
