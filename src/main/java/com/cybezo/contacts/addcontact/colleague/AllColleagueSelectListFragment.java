/*
 * Shows a department's child departments and members as a checkable list for picking colleagues,
 * with selection state held by SelectManager for this fragment. onCreate reads the colleague_only
 * argument and takes the host activity as the IColleagueSelectManageView. createAdapter then wires
 * row checks into SelectManager, row taps into navigation, and the entry rows into the host's
 * department or group pickers. initActionLayout builds the bar from the current selection, and its
 * confirm button hands off to the host through onSelectConfirmed.
 */
package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;

import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.department.adapter.DepartmentChildrenAndMembersAdapter;
import com.cybezo.department.adapter.DepartmentChildrenAndMembersSelectAdapter;
import com.cybezo.department.organization.DepartmentMemberListFragment;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.search.contact.ContactType;

import java.io.Serializable;
import java.util.List;

public class AllColleagueSelectListFragment extends DepartmentMemberListFragment {
    /**
     * Set in onCreate by casting the host activity. The confirm button and the department and
     * group entry rows call into it, so an activity that does not implement
     * IColleagueSelectManageView makes onCreate throw ClassCastException.
     */
    IColleagueSelectManageView manageView;

    @Override
    public void initActionLayout(ActionLayoutManager bar) {
        // Read fresh each time the bar is built, so the count and the enabled state match the
        // selection at that moment.
        List<Serializable> selectedContacts = SelectManager.getSelectedItems(AllColleagueSelectListFragment.this, true);

        String title = getString(R.string.add);
        StringBuilder stringBuilder = new StringBuilder(title);
        // With nothing selected, the right button shows only the add label and is disabled. With,
        // say, 3 contacts selected, the text "3" is formatted through en_bracket and appended to
        // that label.
        if (!selectedContacts.isEmpty()) {
            stringBuilder.append(getString(R.string.en_bracket, String.valueOf(selectedContacts.size())));
        }

        bar.setParams(ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.select_member))
                .setLeftText(getString(R.string.cancel))
                .setRightText(stringBuilder.toString())
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manageView.onSelectConfirmed();
                    }
                })
                .setRightEnabled(!selectedContacts.isEmpty())
                .build());
    }


    @Override
    protected boolean shouldExcludeSelf() {
        return true;
    }

    /**
     * The adapter's overrides and its checked listener go through these three wrappers, so the
     * checkboxes and the bar's count use the same SelectManager state for this fragment.
     */
    public void setContactSelected(Contact contact, boolean selected) {
        SelectManager.setSelected(this, contact, selected);
    }

    public boolean isContactSelected(Contact contact) {
        return SelectManager.isSelected(this, contact);
    }

    public boolean isContactSelectable(Contact contact) {
        return SelectManager.isSelectable(this, contact);
    }

    /**
     * Stays false when the fragment has no arguments. createAdapter reads it when choosing the
     * adapter's second constructor flag.
     */
    private boolean colleagueOnly = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manageView = (IColleagueSelectManageView) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This is the same colleague_only key that
            // AllColleagueTeamSelectFragment.createArguments writes.
            colleagueOnly = bundle.getBoolean("colleague_only");
        }
    }

    @Override
    protected DepartmentChildrenAndMembersAdapter createAdapter() {
        // The flag is true when no department is set, or when the department is the root and
        // colleagueOnly is false. A non-root department, or the root with colleagueOnly true,
        // gives false.
        DepartmentChildrenAndMembersSelectAdapter adapter = new DepartmentChildrenAndMembersSelectAdapter(getActivity(), department == null || (department.isRoot() && !colleagueOnly)) {
            @Override
            protected boolean isContactSelected(Contact contact) {
                return AllColleagueSelectListFragment.this.isContactSelected(contact);
            }

            @Override
            protected boolean isContactSelectable(Contact contact) {
                return AllColleagueSelectListFragment.this.isContactSelectable(contact);
            }
        };
        // Tapping the search row opens contact search through the parent's search manage view
        // instead of filtering this list.
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                getSearchManageView().showContactSearch(ContactType.contact);
            }
        });
        adapter.addDelegate(searchElementDelegate);
        adapter.setCheckedChangeListener(new ItemCheckedChangeListener<Contact>() {
            @Override
            public void onItemCheckedChanged(View view, Contact item, int position, boolean checked) {
                setContactSelected(item, checked);
            }
        });
        adapter.setContactClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact item, int position) {
                CybezoRedirector.showContactInfo(AllColleagueSelectListFragment.this, item);
            }
        });
        adapter.setDepartmentClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int position) {
                FragmentRedirector.showDepartment(AllColleagueSelectListFragment.this, item, true);
            }
        });
        // Entry rows are told apart by comparing their title with the localized select_department
        // and select_group strings. A title matching neither does nothing, and renaming either
        // string changes the routing.
        adapter.setElementClickListener(new ItemClickListener<CommonElement>() {
            @Override
            public void onItemClick(View view, CommonElement item, int position) {
                if (getString(R.string.select_department).equals(item.title)) {
                    manageView.showDepartmentSelect();
                } else if (getString(R.string.select_group).equals(item.title)) {
                    manageView.showGroupSelect();
                }
            }
        });
        adapter.addDelegate(new FooterElementDelegate(getContext()));
        return adapter;
    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle bundle) {
        super.onVisibilityChanged(visible, bundle);
        // On hiding, every row is rebound, so each checkbox re-reads its state through
        // isContactSelected.
        if (!visible) {
            adapter.notifyDataSetChanged();
        }
    }
}
