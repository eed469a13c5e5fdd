package com.cybezo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.cybezo.contacts.addcontact.colleague.AllColleagueSelectListFragment;
import com.cybezo.contacts.addcontact.colleague.AllColleagueTeamSelectFragment;
import com.cybezo.contacts.addcontact.department.DepartmentSelectTreeListFragmentV2;
import com.cybezo.contacts.addcontact.group.GroupSelectListFragmentV2;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;

/**
 * Opens the pages that live on a fragment stack.
 */
public class FragmentRedirector {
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
