/*
 * Builds the row list for one department: a search row, the department's path, its child
 * departments with an expand row when there are more than three, a divider, and then its members.
 * Each row type is drawn by a delegate registered in initDelegates. That method is reached only
 * through rebuildDelegates and must run before setDepartment, which uses the member delegate.
 * Clicks on departments and on path entries both go to departmentClickListener, and refreshList
 * turns the stored lists into rows.
 */
package com.cybezo.department.adapter;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.view.View;

import com.cybezo.department.delegate.DepartmentItemSimpleDelegate;
import com.cybezo.department.delegate.DepartmentMemberItemDelegate;
import com.cybezo.department.delegate.PathElement;
import com.cybezo.department.delegate.TitlePathDelegate;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentChildrenAndMembersAdapter extends EmptyableListDelegationAdapter<Serializable> {

    private final List<Department> departments = new ArrayList<>();

    private final List<Contact> members = new ArrayList<>();

    protected Context context;

    /**
     * Toggled by the expand row and read by buildItems.
     */
    boolean expanded = false;

    public DepartmentChildrenAndMembersAdapter(Context context) {
        this.context = context;
    }

    /**
     * Supplies the path row and the director passed to the member delegate.
     */
    protected Department department;
    protected ItemClickListener<Contact> contactClickListener;
    ItemClickListener<Department> departmentClickListener;
    private DepartmentMemberItemDelegate memberDelegate;
    private DepartmentItemSimpleDelegate departmentDelegate;

    public void setDepartmentClickListener(ItemClickListener<Department> departmentClickListener) {
        this.departmentClickListener = departmentClickListener;
    }

    /**
     * Listeners are read when a click arrives, so they can be set before or after this runs.
     */
    protected void initDelegates(Context context) {
        departmentDelegate = new DepartmentItemSimpleDelegate(context) {
            @Override
            public void onItemClick(View v, Department department, int pos) {
                if (departmentClickListener != null) {
                    departmentClickListener.onItemClick(v, department, pos);
                }
            }
        };
        memberDelegate = createMemberDelegate(context);
        addDelegate(departmentDelegate);
        addDelegate(memberDelegate);
        addDelegate(new ExpandElementDelegate(context) {
            @Override
            public void onItemClick(View v, ExpandElement expandElement, int pos) {
                // The new state is the inverse of the clicked row's state, and the rows are
                // rebuilt at once.
                expanded = !expandElement.expand;
                refreshList();
            }
        });
        addDelegate(new DividerElementDelegate(context));
        TitlePathDelegate pathElementDelegate = createPathDelegate(context);
        pathElementDelegate.setPathClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View v, Department department, int pos) {
                if (departmentClickListener != null) {
                    departmentClickListener.onItemClick(v, department, pos);
                }
            }
        });
        addDelegate(pathElementDelegate);

    }

    /**
     * memberDelegate is null until initDelegates has run; a null department leaves the delegate's
     * previous director in place.
     */
    public void setDepartment(Department department) {
        this.department = department;
        if (department != null) memberDelegate.setDirector(department.getDirector());
    }

    /**
     * Passed to each PathElement; the select subclass returns false when it shows its header.
     */
    protected boolean isPathShown() {
        return true;
    }

    /**
     * Passes false where the select subclass passes true and adds check handling; here only clicks
     * are forwarded.
     */
    protected DepartmentMemberItemDelegate createMemberDelegate(Context context) {
        return new DepartmentMemberItemDelegate(context, SettingProvider.getUserInfo(context), false) {
            @Override
            public void onItemClick(View v, Contact contact, int pos) {
                if (contactClickListener != null) {
                    contactClickListener.onItemClick(v, contact, pos);
                }
            }
        };
    }

    public void setContactClickListener(ItemClickListener<Contact> contactClickListener) {
        this.contactClickListener = contactClickListener;
    }

    /**
     * Builds a 34 dp path row; the select subclass swaps in a 52 dp transparent one when it shows
     * its header.
     */
    protected TitlePathDelegate createPathDelegate(Context context) {
        return new TitlePathDelegate(context, SystemHelper.dpToPx(context, 34), true, context.getResources().getColor(R.color.item_default_background), context.getResources().getColor(R.color.goto_path_clickable_text), context.getResources().getColor(R.color.goto_path_default_text), R.drawable.vector_arrow_route);
    }

    /**
     * Stores the list without rebuilding or notifying; refreshList makes the change visible.
     */
    public void setDepartments(List<Department> departments) {
        this.departments.clear();
        if (departments != null) this.departments.addAll(departments);
    }

    @Override
    public boolean isEmpty() {
        return departments.size() + members.size() <= 0;
    }


    public void rebuildDelegates() {
        initDelegates(context);
    }

    /**
     * Notifies the view without rebuilding the rows, so refreshList is still needed to show the
     * new members.
     */
    public void setMembers(List<Contact> members) {
        this.members.clear();
        if (members != null) this.members.addAll(members);
        notifyDataSetChanged();
    }

    public void refreshList() {
        List<Serializable> list = buildItems();
        setItems(list);
    }

    /**
     * Search is always row 0, and the select subclass relies on that when it inserts after it. If
     * the path array cannot be read, the error is printed and the path row is added with an empty
     * list.
     */
    protected List<Serializable> buildItems(){
        ArrayList<Serializable> serializables = new ArrayList<>();

        serializables.add(new SearchElement(context.getString(R.string.search_colleagues)));

        if (department != null) {
            List canAssumePath = new ArrayList<>();
            try {
                canAssumePath.addAll(department.getPathDepartmentArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
            serializables.add(new PathElement(canAssumePath, isPathShown()));
        }
        // For example, 4 collapsed departments give 3 department rows and Expand(false, 4); with 3
        // or fewer, all are shown and there is no expand row.
        int size = departments.size();
        if (size > 0) {
            if (expanded || size <= 3) {
                serializables.addAll(departments);
            } else {
                serializables.addAll(departments.subList(0, 3));
            }
            if (size > 3) {
                serializables.add(new ExpandElement(expanded, size));
            }
            serializables.add(new DividerElement());
        }
        if (!members.isEmpty()) {
            serializables.addAll(members);
        }
        return serializables;
    }


}
