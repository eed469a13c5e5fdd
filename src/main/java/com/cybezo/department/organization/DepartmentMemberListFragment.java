/*
 * Shows one department's child departments and members in a pull-to-refresh list. onCreate
 * resolves the department from the "department" argument or the service's current department, and
 * onCreateView binds the views, builds the adapter and wires a MultiObtainer. onViewReady and
 * pull-to-refresh both start the same load. The info obtainer is added first and refreshes the
 * department and its children, and the contact obtainer is added after it and fills in members
 * plus an optional "has more" footer. Each obtainer reports back to the MultiObtainer, whose
 * finish callback ends the loading state and redraws the list.
 */
package com.cybezo.department.organization;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.Blankpage;
import com.cybezo.contacts.processor.DepartmentContactObtainer;
import com.cybezo.coredata.DepartmentService;
import com.cybezo.department.adapter.DepartmentChildrenAndMembersAdapter;
import com.cybezo.folderlist.adapters.element.FooterElement;
import com.cybezo.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.dataObtainer.MultiObtainer;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserInfo;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;

public class DepartmentMemberListFragment extends BaseFragment {

    @ViewBind(id = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;

    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;

    /**
     * what: 为当前页请求数据，根据返回结果更新界面
     */
    MultiObtainer dataLoader;

    /**
     * Set from the host activity in onAttach and used by the search row, so it is null until the
     * fragment is attached.
     */
    IColleagueSearchManageView searchManageView;

    /**
     * Resolved in onCreate, may stay null when neither the argument nor the current department
     * exists, and is replaced by the department returned from the info obtainer.
     */
    protected Department department;

    protected DepartmentChildrenAndMembersAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IColleagueSearchManageView, otherwise this cast throws
        // ClassCastException.
        searchManageView = (IColleagueSearchManageView) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            department = (Department) bundle.getSerializable("department");
        }
        // Covers both a missing argument bundle and a bundle without a "department" entry.
        if (department == null)
            department = DepartmentService.getInstance(getContext()).getCurrentDepartment();
    }

    private void initViews() {
        final FragmentActivity activity = getActivity();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-runs exactly the load that onViewReady starts, with the same flags.
                dataLoader.obtain(false, true);
            }
        });
        // The list stays hidden behind the loading state until onMultiObtainerFinish makes it
        // visible.
        pageContainer.setIsLoading(true);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(activity));
        adapter = createAdapter();
        // Runs after createAdapter has added the search and footer delegates.
        adapter.rebuildDelegates();
        adapter.setDepartment(department);
        recyclerView.setAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.create(activity, getString(R.string.has_no_colleague)));
        pageContainer.setIsEmpty(false);
        pageContainer.attachAdapter(adapter);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        view.setBackgroundResource(R.color.page_background_default);
        ViewBinder.bind(this, view);
        initViews();
        // The refresh listener only reads dataLoader when a refresh fires, so creating it after
        // initViews is fine.
        initDataLoader();
        return view;
    }

    @Override
    public void onViewReady(boolean isFresh, Bundle bundle) {
        super.onViewReady(isFresh, bundle);
        // Starts the first load, and the refresh listener repeats it later.
        dataLoader.obtain(false, true);
    }

    @Override
    public void initActionLayout(ActionLayoutManager manager) {
        super.initActionLayout(manager);
        if (manager != null) {
            // The title is empty when no department could be resolved.
            manager.setTitle(department != null ? department.getName() : "");
        }
    }

    @Override
    public String getUniqueKey() {
        // May run before onCreate has set the field, so the arguments are read directly. A
        // department with id 42 gives
        // "com.cybezo.department.organization.DepartmentMemberListFragment@42".
        Department department = this.department;
        if (department == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                department = (Department) bundle.getSerializable("department");
            }
        }
        return department != null ? DepartmentMemberListFragment.class.getName() + "@" + department.getId() : super.getUniqueKey();
    }

    @Override
    protected String getFragmentTag() {
        return DepartmentMemberListFragment.class.getSimpleName();
    }

    /**
     * Subclasses return true to drop the signed-in user from the member list; by default every
     * returned member is shown.
     */
    protected boolean shouldExcludeSelf() {
        return false;
    }

    /**
     * what: 决定怎么初始化 dataLoader
     */
    void initDataLoader() {
        dataLoader = new MultiObtainer() {

            @Override
            public void onMultiObtainerFinish(int status, boolean refresh) {
                // Runs when the obtainers have finished, clearing both the swipe spinner and the
                // initial loading page before redrawing with whatever they stored in the adapter.
                refreshLayout.setRefreshing(false);
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.refreshList();
            }
        };

        DepartmentMemberInfoObtainer infoObtainer = new DepartmentMemberInfoObtainer(this) {
            @Override
            public void onDataObtained(boolean isFresh, DataTypes.DepartmentInfoBundle data) {
                // A null response leaves the adapter untouched, but the obtainer still reports as
                // finished below so the load does not stay open.
                if (data != null) {
                    if (data.department != null) {
                        adapter.setDepartments(data.department.getChildren());
                    }
                    // Kept when the response has no department.
                    if (data.department != null) department = data.department;
                    // Runs even when the response had no department, so the adapter is given the
                    // department that was kept.
                    adapter.setDepartment(department);
                }
                // Must be reached on every path, because the MultiObtainer waits for each
                // registered obtainer.
                dataLoader.onObtainerFinished(this);
            }

            @Override
            public Department getDepartment() {
                return getDepartmentOrEmpty();
            }
        };

        DepartmentContactObtainer contactObtainer = new DepartmentContactObtainer(this) {
            @Override
            public void onDataObtained(boolean isFresh, DataTypes.DepartmentContactsBundle data) {
                // A null or unsuccessful response changes nothing, and data.users may still be
                // null when it reaches setMembers.
                if (data != null && data.success) {
                    if (data.users != null) {
                        if (shouldExcludeSelf()) {
                            // 从成员列表中移除当前用户
                            UserInfo mine = SettingProvider.getUserInfo(getContext());
                            ArrayList<Contact> contacts = data.users;
                            // Removes only the first contact whose id matches, and the break also
                            // stops the index from shifting after removal; ids [5, 7, 9] with own
                            // id 7 become [5, 9].
                            for (int i = 0; i < contacts.size(); i++) {
                                if (contacts.get(i).getId() == mine.getId()) {
                                    data.users.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    adapter.setMembers(data.users);
                    // A footer entry pointing to the full search is added whenever the response
                    // sets has_more.
                    if (data.has_more) {
                        adapter.addFooter(new FooterElement(getString(R.string.has_more_search_for_all)));
                    }
                }
                dataLoader.onObtainerFinished(this);
            }

            @Override
            public Department getDepartment() {
                return getDepartmentOrEmpty();
            }
        };

        dataLoader.addObtainer(infoObtainer);
        // The contact obtainer is registered relative to the info obtainer, so both feed the same
        // MultiObtainer.
        dataLoader.addObtainerAfter(contactObtainer, infoObtainer);
    }

    /**
     * 当前部门为空时返回 id 为 0 的部门
     */
    final Department getDepartmentOrEmpty() {
        // Retries the service each time while the field is still null, so a department that
        // appears later is picked up.
        if (department == null) {
            department = DepartmentService.getInstance(getContext()).getCurrentDepartment();
        }
        Department e = department;
        // The placeholder with id 0 is returned but not stored, so the field stays null and the
        // next call retries.
        if (e == null) {
            e = new Department();
            e.setId(0L);
        }
        return e;
    }

    protected DepartmentChildrenAndMembersAdapter createAdapter() {
        DepartmentChildrenAndMembersAdapter adapter = new DepartmentChildrenAndMembersAdapter(getActivity());
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View v, SearchElement item, int position) {
                // Opens contact search of the DEPARTMENT type through the host activity.
                searchManageView.showContactSearch(ContactType.DEPARTMENT);
            }
        });
        adapter.addDelegate(searchElementDelegate);
        adapter.setContactClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact contact, int position) {
                CybezoRedirector.showContactInfo(DepartmentMemberListFragment.this, contact);
            }
        });
        adapter.setDepartmentClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int position) {
                // Opens a child department on its own page, handled by FragmentRedirector.
                FragmentRedirector.showDepartment(DepartmentMemberListFragment.this, item, true);
            }
        });
        // Renders the FooterElement added when the contact response has has_more set.
        adapter.addDelegate(new FooterElementDelegate(getContext()));
        return adapter;
    }

    public IColleagueSearchManageView getSearchManageView() {
        return searchManageView;
    }

}
