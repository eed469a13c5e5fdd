/*
 * Lets the user pick colleagues, departments and groups, and returns the picks to the caller under
 * "selected_list". onCreate splits the incoming selection by type, seeds three separate
 * SelectManagers (colleague, department, group), and pushes the first page onto a
 * FragmentStackManager. Fragments reach the manager for their own kind through getSelectManager,
 * which chooses by the top fragment. Any selection change rebuilds the action bar. On confirm, the
 * live selection of the current page is merged with the intent-supplied items of the other two
 * kinds. Contact search is laid over the whole window on the support back stack, and onBackPressed
 * pops that stack before the page stack.
 */
package com.cybezo.contacts.addcontact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.cybezo.AppDataCache;
import com.cybezo.FragmentRedirector;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.contacts.addcontact.department.DepartmentSelectTreeListFragmentV2;
import com.cybezo.contacts.addcontact.group.GroupSelectListFragmentV2;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.framework.fragmentstack.OnPageChangeActionBarProcesser;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllColleagueSelectActivity extends BaseActionBarActivity implements IColleagueSelectManageView, FragmentStackManageInterface, SelectManageInterface, IColleagueSearchManageView {
    private FragmentStackManager fragmentStackManager;
    /**
     * 禁选项目
     */
    private final ArrayList<Serializable> disabledItems = new ArrayList<>();
    /**
     * 已选中项目
     */
    private final ArrayList<Serializable> selectedGroups = new ArrayList<>();
    /**
     * Filled only in onCreate from the launching intent and never changed afterwards. They seed
     * the managers and supply the other kinds in collectSelectedItems.
     */
    private final ArrayList<Serializable> selectedUsers = new ArrayList<>();
    private final ArrayList<Serializable> selectedDepartments = new ArrayList<>();

    /**
     * Each page kind has its own manager, so department and group picks do not overwrite the
     * colleague selection.
     */
    private SelectManager colleagueSelectManager;
    private SelectManager departmentSelectManager;
    private SelectManager groupSelectManager;
    /**
     * Taken from the "colleague_only" extra (default false) and passed only to the first page.
     */
    private boolean colleagueOnly;

    @Override
    public SelectManager getSelectManager() {
        // A department tree on top gives the department manager and a group list gives the group
        // manager. Anything else, including an empty stack (instanceof on null is false), falls
        // back to the colleague manager.
        BaseFragment fragment = fragmentStackManager.getTopFragment();
        return fragment instanceof DepartmentSelectTreeListFragmentV2 ? departmentSelectManager
                : fragment instanceof GroupSelectListFragmentV2 ? groupSelectManager : colleagueSelectManager;
    }

    private void showInitialFragment() {
        // Which first page is shown depends on the current user's isDepartmentVisible flag.
        if (AppDataCache.getCurrentUser().isDepartmentVisible()) {
            FragmentRedirector.toColleagueDepartmentSelect(getStackManager(), null, colleagueOnly);
        } else {
            FragmentRedirector.toColleagueSelect(getStackManager(), colleagueOnly);
        }
    }

    @Override
    public void resetSubSelection() {
        // The cast selects the List overload of setSelectedItems. Only the department and group
        // managers are cleared; the colleague selection stays.
        departmentSelectManager.setSelectedItems((List) null);
        groupSelectManager.setSelectedItems((List) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The managers must exist before the intent handling below writes disabled and selected
        // items into them.
        initSelectManagers();
        fragmentStackManager = new FragmentStackManager(this, getSupportFragmentManager());
        fragmentStackManager.setOnFragSlideListener(new OnPageChangeActionBarProcesser(this, this));
        setContentView(fragmentStackManager.createView("all_colleague_select"));
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            // Disabled items are read only when "selected_list" is present, so a "disable_list"
            // sent on its own is ignored.
            if (intent.containsKey("selected_list")) {
                List selectList = (List) intent.getSerializable("selected_list");
                List disableList = (List) intent.getSerializable("disable_list");
                if (disableList != null) {
                    disabledItems.addAll(disableList);
                }
                // All three managers share the same disabled list, which may be null here.
                colleagueSelectManager.setDisabledItems(disableList);
                departmentSelectManager.setDisabledItems(disableList);
                groupSelectManager.setDisabledItems(disableList);
                if (selectList != null) {
                    // Items that are not a Group, Department or User are dropped. For example,
                    // [user u, group g] gives selectedUsers [u] and selectedGroups [g].
                    for(Object o : selectList) {
                        if (o instanceof Group) {
                            selectedGroups.add((Serializable) o);
                        } else if (o instanceof Department) {
                            selectedDepartments.add((Serializable) o);
                        } else if (o instanceof User) {
                            selectedUsers.add((Serializable) o);
                        }
                    }
                }

            }

            // Read whenever extras exist, whether or not a selection was passed.
            colleagueOnly = intent.getBoolean("colleague_only", false);

        }
        // The managers are seeded on every creation. Only on first creation is the first page
        // pushed. After recreation the stack comes back through onRestoreInstanceState instead,
        // and the saved selections replace the seeds.
        // Disabled items are put into the selection too, so they show as already chosen.
        colleagueSelectManager.setSelectedItems(combineWithDisabled(selectedUsers));
        departmentSelectManager.setSelectedItems(combineWithDisabled(selectedDepartments));
        groupSelectManager.setSelectedItems(combineWithDisabled(selectedGroups));
        if(savedInstanceState == null){
            showInitialFragment();
        } else {
            // Each key is checked separately, so a missing one leaves that manager with its seeded
            // selection.
            if (savedInstanceState.containsKey("colleague_selected")) {
                colleagueSelectManager.setSelectedItems((List) savedInstanceState.getSerializable("colleague_selected"));
            }
            if (savedInstanceState.containsKey("department_selected")) {
                departmentSelectManager.setSelectedItems((List) savedInstanceState.getSerializable("department_selected"));
            }
            if (savedInstanceState.containsKey("group_selected")) {
                groupSelectManager.setSelectedItems((List) savedInstanceState.getSerializable("group_selected"));
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so the manager normally exists. The page stack is
        // rebuilt here, not in onCreate.
        if (fragmentStackManager != null) {
            fragmentStackManager.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragmentStackManager != null) {
            fragmentStackManager.saveState(outState);
        }
        // Each selection is copied into an ArrayList so the Bundle receives a Serializable value.
        outState.putSerializable("colleague_selected", new ArrayList(colleagueSelectManager.getSelectedItems(false)));
        outState.putSerializable("department_selected", new ArrayList(departmentSelectManager.getSelectedItems(false)));
        outState.putSerializable("group_selected", new ArrayList(groupSelectManager.getSelectedItems(false)));
    }

    @Override
    public void onSelectConfirmed() {
        List choose = collectSelectedItems();
        finishWithResult(choose);
    }

    private void finishWithResult(List<Serializable> choose) {
        // An empty pick reports RESULT_CANCELED with no data. Otherwise the list goes back under
        // the same key the input used.
        if (!choose.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("selected_list", new ArrayList(choose));
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        supportFinishAfterTransition();
    }

    private List<Serializable> combineWithDisabled(List<Serializable> selected) {
        // Disabled items come first and duplicates are kept. For example, disabled [A] plus
        // selected [A, B] gives [A, A, B].
        List disabledAndSelected = new ArrayList(disabledItems);
        disabledAndSelected.addAll(selected);
        return disabledAndSelected;
    }

    private void initSelectManagers() {
        colleagueSelectManager = new SelectManager();
        departmentSelectManager = new SelectManager();
        groupSelectManager = new SelectManager();
        // One listener is shared by all three managers, so a change on any page refreshes the
        // action bar.
        SelectChangedListener listener = new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                setupActionBar();
            }
        };
        colleagueSelectManager.setSelectChangedListener(listener);
        departmentSelectManager.setSelectChangedListener(listener);
        groupSelectManager.setSelectChangedListener(listener);
    }

    @Override
    public void showContactSearch(ContactType contactType) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("ContactType", ContactSearchParams.buildByType(contactType).setSelectable(true));
        // The search fragment is added over the whole window on the support back stack, not on
        // fragmentStackManager. onBackPressed removes it first.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_hold, R.anim.anim_activity_hold, R.anim.slide_bottom_out)
                .add(android.R.id.content, new ContactSearchTabFragment().withArguments(arguments), "colleague_search").addToBackStack(null).commit();
    }

    private ArrayList<Serializable> collectSelectedItems() {
        // Only the manager of the current page contributes live picks. For example, with the group
        // list on top, intent users [u1] and departments [d1], and the group manager holding [g2],
        // the result is [u1, d1, g2]. Changes made earlier on another page's manager are not
        // included.
        BaseFragment topFragment = fragmentStackManager.getTopFragment();
        ArrayList<Serializable> choose = new ArrayList();
        if (topFragment instanceof DepartmentSelectTreeListFragmentV2) {
            choose.addAll(selectedUsers);
            choose.addAll(selectedGroups);
            choose.addAll(departmentSelectManager.getSelectedItems(true));
        } else if (topFragment instanceof GroupSelectListFragmentV2) {
            choose.addAll(selectedUsers);
            choose.addAll(selectedDepartments);
            choose.addAll(groupSelectManager.getSelectedItems(true));
        } else {
            choose.addAll(selectedDepartments);
            choose.addAll(selectedGroups);
            choose.addAll(colleagueSelectManager.getSelectedItems(true));
        }
        return choose;
    }

    @Override
    public void showDepartmentSelect() {
        // The department manager is reseeded from the intent data before each visit, which
        // discards picks from an earlier visit.
        departmentSelectManager.setSelectedItems(combineWithDisabled(selectedDepartments));
        FragmentRedirector.toDepartmentSelect(fragmentStackManager);
    }

    @Override
    public void showGroupSelect() {
        groupSelectManager.setSelectedItems(combineWithDisabled(selectedGroups));
        FragmentRedirector.toGroupSelect(fragmentStackManager);
    }

    @Override
    public FragmentStackManager getStackManager() {
        return fragmentStackManager;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // A search overlay is closed before any page is popped. Only when none is open does the
        // page stack get a chance to handle back, and the activity closes only if it declines.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            if (fragmentStackManager != null) {
                fragmentStackManager.notifyBackStackPopped();
            }
        } else if (fragmentStackManager == null || !fragmentStackManager.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    public boolean setupActionBar() {
        if (fragmentStackManager != null) {
            BaseFragment topFragment = fragmentStackManager.getTopFragment();
            if (topFragment != null) {
                topFragment.initActionLayout(getActionLayoutManager());
            }
        }
        return false;
    }
}
