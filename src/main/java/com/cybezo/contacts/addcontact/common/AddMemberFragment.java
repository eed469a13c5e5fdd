/*
 * Keeps two lists of chosen members: selected, which is everything shown, and fixed, the members a
 * new pick can't remove. Both come from the arguments on first creation and from the saved state
 * after that. onActivityResult rebuilds selected from fixed plus the picker's result, and refresh
 * drops users and groups the server no longer lists. Each change goes through showMembers, which
 * redraws the names and asks the holding activity to refresh its title bar, and the getters split
 * selected by kind.
 */
package com.cybezo.contacts.addcontact.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.contacts.widget.ClipContactView;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * The chosen members (users, departments, groups) of a form, as a list of names, with an "add"
 * button that asks the holding screen (AddMemberContainerInterface) to open the colleague picker.
 * The picker's result, started with REQUEST_SELECT_MEMBERS, replaces the choice. Arguments:
 * "selected_list", the members chosen at the start, and "selected_fixed": whether those stay
 * chosen whatever the picker returns.
 */
public class AddMemberFragment extends BaseFragment {
    public static final int REQUEST_SELECT_MEMBERS = 21;

    /**
     * All chosen members in display order, fixed ones included.
     */
    private final ArrayList<User> selected = new ArrayList<>();
    /**
     * Put back at the front of selected each time a picker result is applied.
     */
    private final ArrayList<User> fixed = new ArrayList<>();
    private ClipContactView memberList;

    public static Bundle createArguments(ArrayList<? extends User> selectedList, boolean fixed) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected_list", selectedList);
        bundle.putBoolean("selected_fixed", fixed);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments. On a fresh start "selected_fixed" decides whether
        // the starting members are also fixed. On a restore that key is absent, so getBoolean
        // gives false, and fixed comes back from "fixed_list" instead.
        Bundle arguments = savedInstanceState != null ? savedInstanceState : getArguments();
        if (arguments != null) {
            List<User> list = (List<User>) arguments.getSerializable("selected_list");
            if (list != null) {
                selected.addAll(list);
                if (arguments.getBoolean("selected_fixed")) {
                    fixed.addAll(list);
                }
            }
            List<User> fixedList = (List<User>) arguments.getSerializable("fixed_list");
            if (fixedList != null) {
                fixed.addAll(fixedList);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selected_list", selected);
        outState.putSerializable("fixed_list", fixed);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_member, null);
        memberList = (ClipContactView) view.findViewById(R.id.member_list);
        // The holding activity must implement AddMemberContainerInterface, because this cast is
        // unchecked.
        view.findViewById(R.id.add_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddMemberContainerInterface) getActivity()).openContactPicker();
            }
        });
        showMembers();
        return view;
    }

    private void showMembers() {
        // Before onCreateView there is no list to draw into; the names are drawn once the view is
        // created.
        if (memberList == null) {
            return;
        }
        Contact[] names = new Contact[selected.size()];
        for (int i = 0; i < names.length; i++) {
            // Every member, departments and groups included, is wrapped in a Contact for the list
            // view.
            names[i] = new Contact(selected.get(i));
        }
        memberList.setContents(null, names, true);
        if (getActivity() instanceof AddMemberContainerInterface) {
            ((AddMemberContainerInterface) getActivity()).refreshActionBar();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled picker and a result without data leave the choice as it was.
        if (requestCode != REQUEST_SELECT_MEMBERS || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<Serializable> chosen = (List<Serializable>) data.getSerializableExtra("selected_list");
        selected.clear();
        // The fixed members come first, so the picker can't drop them. Chosen entries that aren't
        // Users, or that equal one already in the list, are skipped. For example, fixed [A] and
        // chosen [A, B] give [A, B], and a null chosen list leaves only [A].
        selected.addAll(fixed);
        if (chosen != null) {
            for (Serializable member : chosen) {
                if (member instanceof User && !selected.contains(member)) {
                    selected.add((User) member);
                }
            }
        }
        showMembers();
    }

    /** Every chosen member: users, departments and groups. */
    public ArrayList<User> getSelectedUsers() {
        // A copy, so callers can't change the fragment's choice through it.
        return new ArrayList<>(selected);
    }

    public ArrayList<Contact> getSelectedContacts() {
        ArrayList<Contact> contacts = new ArrayList<>();
        for (User user : selected) {
            if (!(user instanceof Department) && !(user instanceof Group)) {
                // Anything that is neither a Department nor a Group counts as a contact, and plain
                // Users are wrapped.
                contacts.add(user instanceof Contact ? (Contact) user : new Contact(user));
            }
        }
        return contacts;
    }

    public ArrayList<Department> getSelectedDepartments() {
        ArrayList<Department> departments = new ArrayList<>();
        for (User user : selected) {
            if (user instanceof Department) {
                departments.add((Department) user);
            }
        }
        return departments;
    }

    public ArrayList<Group> getSelectedGroups() {
        ArrayList<Group> groups = new ArrayList<>();
        for (User user : selected) {
            if (user instanceof Group) {
                groups.add((Group) user);
            }
        }
        return groups;
    }

    /**
     * The server refused some chosen member: the choice is checked again.
     */
    public void handleValidationError() {
        refresh();
    }

    /**
     * Checks the chosen users and groups against the enterprise's contacts now and drops those it
     * no longer has (or whose user is no longer active).
     */
    public void refresh() {
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object doInBackground(ProcessParam param) {
                try {
                    // A network failure gives null, which onSuccess treats as nothing to do, so
                    // the choice stays as it was.
                    return NetworkManager.getInstance(getContext()).getContacts(true, true, AddMemberFragment.this);
                } catch (NetworkException e) {
                    return null;
                }
            }

            @Override
            protected void onSuccess(ProcessParam param, Object result) {
                final DataTypes.ContactsItemBundle bundle = (DataTypes.ContactsItemBundle) result;
                // Stops when the page was closed while the request ran.
                if (bundle == null || isPageClosed()) {
                    return;
                }
                // The list is changed and redrawn on the UI thread, where the picker result and
                // the view also use it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dropUnknown(bundle);
                        showMembers();
                    }
                });
            }
        });
    }

    private void dropUnknown(DataTypes.ContactsItemBundle bundle) {
        // Walks backwards so that removing index i doesn't shift the members still to be checked;
        // departments are never checked and always stay.
        for (int i = selected.size() - 1; i >= 0; i--) {
            User user = selected.get(i);
            if (user instanceof Department) {
                continue;
            }
            boolean known = false;
            List<? extends User> members = user instanceof Group ? bundle.groups : bundle.contacts;
            if (members != null) {
                for (User member : members) {
                    // A member counts as known when some entry of the matching list has its id
                    // and, if that entry is a Contact, is active. For example, a user whose id
                    // appears only on an inactive contact is dropped, and so is every user or
                    // group whose matching list is null.
                    known |= member.getId() == user.getId() && (!(member instanceof Contact) || ((Contact) member).is_active());
                }
            }
            if (!known) {
                selected.remove(i);
            }
        }
    }
}
