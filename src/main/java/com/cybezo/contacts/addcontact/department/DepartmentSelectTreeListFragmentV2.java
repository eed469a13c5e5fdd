/*
 * Shows departments as an expandable tree for picking which ones to add, fetching each level of
 * the tree from the server only when it is needed. On first display it requests the root (id 0)
 * and puts its children in as the top-level rows. Tapping an arrow either toggles a row whose
 * children are already present or fetches that department's children and inserts them under it.
 * Check-box changes are stored in SelectManager under this fragment, and the adapter reads that
 * state back through isSelected and isCheckable whenever a row is bound. The host activity must
 * implement IColleagueSelectManageView.
 */
package com.cybezo.contacts.addcontact.department;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.Blankpage;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;

import java.io.Serializable;
import java.util.List;

public class DepartmentSelectTreeListFragmentV2 extends BaseFragment {

    @ViewBind(id = R.id.emptypage)
    private FrameLayout mEmptyview;
    @ViewBind(id = R.id.listView)
    private RecyclerView recycleView;
    /**
     * Department whose children request is in flight, or null. The adapter's isLoading reads it to
     * swap a row's arrow for a spinner, and while it is set, check changes are ignored. Only one
     * department is tracked at a time, so a second arrow tap replaces the first.
     */
    Department loadingDepartment;
    /**
     * Host activity, cast in onCreate. It receives the confirm tap from the action bar and the
     * reset call in onDestroy.
     */
    IColleagueSelectManageView manageView;
    @ViewBind(id = R.id.loading)
    protected View mLoading;

    DepartmentTreeAdapter adapter;
    /**
     * Last root department shown, or null after an empty result. It is written to the saved state
     * and read back on restore.
     */
    private Department currentDepartment;

    @Override
    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.departmentlist, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewBinder.bind(this, view);
        recycleView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // The three abstract queries are routed back into this fragment, so selection state lives
        // in SelectManager and not in the adapter.
        adapter = new DepartmentTreeAdapter(getBaseActivity()) {
            @Override
            protected boolean isSelected(Department item) {
                return isDepartmentSelected(item);
            }

            @Override
            protected boolean isCheckable(Department item) {
                return canSelectDepartment(item);
            }

            @Override
            protected boolean isLoading(Department item) {
                // Uses equals against a field that may be null, so no row shows a spinner when
                // nothing is loading.
                return item.equals(loadingDepartment);
            }
        };
        adapter.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department department, int position) {
                // 点击名字，进入部门空间
                CybezoRedirector.openDepartment(getBaseActivity(), department, false);
            }
        });
        adapter.setOnArrowClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department department, int position) {
                // A department whose children are loaded only expands or collapses its row;
                // another fetches its children from the server.
                if (adapter.hasChildNodes(department)) {
                    adapter.toggleDepartment(department);
                } else {
                    // 点击箭头，加载同步子部门
                    loadDepartmentChildren(department);
                }
            }
        });
        adapter.setOnItemCheckedChangeListener(new ItemCheckedChangeListener<Department>() {
            @Override
            public void onItemCheckedChanged(View buttonView, Department department, int position, boolean isChecked) {
                // While any department's children are loading, a check change is not written to
                // SelectManager.
                if (loadingDepartment != null) {
                    return;
                }
                setDepartmentSelected(department, isChecked);
                // Rebinding the row reads isSelected and isCheckable again, so the check box
                // reflects what SelectManager now holds.
                adapter.refreshDepartment(department);
            }
        });
        recycleView.setAdapter(adapter);
        return view;
    }

    /**
     * Stands in only as the request target for the top level. The department returned by the
     * server is the one handed to showDepartment.
     */
    private Department createRootDepartment() {
        Department rootDepartment = new Department();
        rootDepartment.setId(0l);
        return rootDepartment;
    }

    @Override
    public void initActionLayout(ActionLayoutManager layout) {
        if (layout != null) {
            String title = getString(R.string.add);
            StringBuilder titleBuilder = new StringBuilder(title);
            // The selected count sets both the button text and whether it is enabled. For example,
            // 3 selected gives the add text followed by en_bracket formatted with "3" and an
            // enabled button, while 0 gives the plain text and a disabled button.
            List<Serializable> selected = SelectManager.getSelectedItems(this, true);
            if (!selected.isEmpty()) {
                titleBuilder.append(getString(R.string.en_bracket, String.valueOf(selected.size())));
            }
            layout.setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.select_department)).setRightText(titleBuilder.toString()).setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    manageView.onSelectConfirmed();
                }
            }).setRightEnabled(!selected.isEmpty()).build());
        }
    }

    protected void loadDepartmentChildren(final Department department) {
        // Set before the refresh so that the row rebinds with its spinner visible and its arrow
        // hidden.
        loadingDepartment = department;
        adapter.refreshDepartment(loadingDepartment);
        // Both callbacks hop to the UI thread because they change views and adapter contents.
        NetEngine.getInstance().request(DepartmentApi.getDepartmentInfo(department.getId(), false)).enqueue(new NetEngine.RestCallback2<DataTypes.DepartmentInfoBundle>(this) {
            @Override
            public void onSuccess(final DataTypes.DepartmentInfoBundle data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Children are inserted before the loading marker is cleared, so the
                        // rebind below already sees them.
                        showDepartment(data.department);
                        // The marker is cleared only if it still names this department. That way a
                        // later request started on another row keeps its spinner.
                        if (department.equals(loadingDepartment)) {
                            loadingDepartment = null;
                        }
                        // refreshDepartment finds the row with indexOf, so this relies on the
                        // returned department being equal to the node already in the tree.
                        adapter.refreshDepartment(data.department);
                    }
                });
            }

            @Override
            public void onFailure(NetworkException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog refers to the department whose request failed; the row can
                        // then be tried again.
                        showNotExistDialog(department);
                        if (department.equals(loadingDepartment)) {
                            loadingDepartment = null;
                        }
                        adapter.refreshDepartment(department);
                    }
                });
            }
        });
    }

    @Override
    protected String getFragmentTag() {
        return DepartmentSelectTreeListFragmentV2.class.toString();
    }

    /**
     * Writes to the same per-fragment store that isDepartmentSelected and canSelectDepartment read
     * from.
     */
    public void setDepartmentSelected(Department department, boolean selected) {
        SelectManager.setSelected(this, department, selected);
    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle saveInstanceState) {
        super.onVisibilityChanged(visible, saveInstanceState);
        if (visible) {
            // On first display the root is fetched with a full-screen spinner. After a restore,
            // the saved root department is shown again without a request.
            if (saveInstanceState == null) {
                // The full-screen spinner shown here is hidden again by showDepartment or
                // showNotExistDialog when the request ends.
                loadDepartmentChildren(createRootDepartment());
                mLoading.setVisibility(View.VISIBLE);
                recycleView.setVisibility(View.GONE);
            } else {
                // The key must match the one written in onSaveInstanceState.
                currentDepartment = (Department) saveInstanceState.getSerializable("department_info");
                if (currentDepartment != null) {
                    showDepartment(currentDepartment);
                }
            }
        }
    }

    @Override
    public boolean handleException(NetworkException exception) {
        return super.handleException(exception);
    }

    protected void showEmptyPage() {
        // isShown is false while the empty view is hidden, so the blank page is set up only when
        // it is not already on screen.
        if (!mEmptyview.isShown()) {
            Blankpage.show(getActivity(), mEmptyview, getBaseActivity().getString(R.string.current_list_empty), R.drawable.idon_blank_department);
            mEmptyview.setVisibility(View.VISIBLE);
            recycleView.setVisibility(View.GONE);
        }
    }

    public boolean isDepartmentSelected(Department department) {
        return SelectManager.isSelected(this, department);
    }

    protected void showList() {
        mEmptyview.setVisibility(View.GONE);
        recycleView.setVisibility(View.VISIBLE);
    }

    public boolean canSelectDepartment(Department department) {
        return SelectManager.isSelectable(this, department);
    }

    /**
     * 展示部门信息，数据已更新
     */
    final void showDepartment(Department department) {
        // Only a null or root result updates currentDepartment; child loads leave it alone.
        if (department == null || department.isRoot()) {
            currentDepartment = department;
        }
        if (department == null) {
            showEmptyPage();
        } else {
            if (department.isRoot()) {
                // A root result replaces the whole top level with its children. Any other result
                // adds its children under that node.
                adapter.setRootNodes(department, department.getChildren());
            } else {
                adapter.addChildNodes(department, department.getChildren());
            }
            showList();
        }
        // Runs in every branch, so the full-screen spinner is gone once any result arrives.
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity does not implement the
        // interface.
        manageView = (IColleagueSelectManageView) getActivity();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    final void showNotExistDialog(final Department department) {
        // The dialog cannot be cancelled, so it closes only through its button, whose positive
        // press also toggles the department's node.
        DialogBuilder.builder().setTitle(getString(R.string.tips)).setPositiveText(getString(R.string.setting)).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    adapter.toggleDepartment(department);
                }
                dialog.dismiss();
            }
        }).setContent(new DialogContent.TextTips(getContext()).setText(getString(R.string.department_not_exist))).setCancelable(false).build().show(getActivity().getSupportFragmentManager(), "confirm");
        // Hides the full-screen spinner so that a failed root load does not leave it running.
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the host activity to reset its sub-selection when this fragment is destroyed.
        manageView.resetSubSelection();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the root department last shown is saved (opened sub-departments are not), and it is
        // restored under the same key.
        outState.putSerializable("department_info", currentDepartment);
    }
}
