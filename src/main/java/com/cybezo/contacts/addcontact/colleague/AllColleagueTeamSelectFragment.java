/*
 * Lists the user's contacts as a selectable, sorted list, loading them off the main thread only
 * when the presenter asks rather than on create. onCreate reads colleague_only, which
 * createArguments writes, and takes the host activity as the search manage view. createPresenter
 * supplies AtColleaguePresenter: its setupAdapter registers the group entry, contact and search
 * delegates, and its loadData fetches a contact bundle through NetworkManager. The load sets
 * hasGroups before reporting success. addHeaderElements uses hasGroups together with colleagueOnly
 * to decide whether a group entry and a divider go into the header.
 */
package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;
import com.cybezo.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * 团队成员
 */
public class AllColleagueTeamSelectFragment extends MemberSelectListFragmentV2<Contact> {

    /**
     * Null-checked before opening search. However, onCreate casts the host activity, so a host
     * that does not implement IColleagueSearchManageView fails there with ClassCastException.
     */
    IColleagueSearchManageView searchManageView;

    private boolean colleagueOnly;

    // Set once the contacts are loaded; decides whether the group entry is shown
    boolean hasGroups;

    @Override
    public void addHeaderElements(List<Serializable> items) {
        // When colleagueOnly is set, no group entry is offered at all.
        if (!colleagueOnly) {
            List<Serializable> headerList = new ArrayList<>();

            if (hasGroups) {
                headerList.add(new CommonElement(
                        getString(R.string.select_group),
                        R.drawable.vector_circle_group,
                        true, true
                ));
            }
            // Only the group row can fill headerList, so when hasGroups is false nothing is
            // inserted, not even the divider.
            if (!headerList.isEmpty()) {
                headerList.add(new DividerElement(SystemHelper.dpToPx(getActivity(), 5.0F), 0, 0));
                // The rows are inserted at index 1, right after the first existing item, so items
                // must already hold at least one element or addAll throws
                // IndexOutOfBoundsException. The group row is followed by a divider sized from 5
                // dp converted to pixels.
                items.addAll(1, headerList);
            }
        }
        super.addHeaderElements(items);
    }

    @Override
    public boolean shouldLoadOnCreate() {
        return false;
    }

    @Override
    public AddMemberPresenter<Contact> createPresenter() {
        return new AtColleaguePresenter(this, this);
    }

    class AtColleaguePresenter extends AddMemberPresenter<Contact> {

        public AtColleaguePresenter(BasePageInterface pageInterface, IMemberSelectView memberSelectView) {
            super(pageInterface, memberSelectView);
        }

        @Override
        protected String getSearchHint() {
            return getString(R.string.search_colleagues);
        }

        @Override
        public String getTitle(Context context) {
            return getString(R.string.select_member);
        }

        @Override
        protected String getSortKey(Contact contact) {
            // Uses the contact's stored first-letter field as its sort key instead of deriving one
            // from the name.
            return contact.getName_first_letter();
        }

        @Override
        public void setupAdapter(ListDelegationAdapter adapter) {
            CommonElementDelegate groupEnter = new CommonElementDelegate(AllColleagueTeamSelectFragment.this.getActivity());
            groupEnter.setItemClickListener(new ItemClickListener<CommonElement>() {
                @Override
                public void onItemClick(View view, CommonElement item, int position) {
                    // Rows are routed by comparing their title with the localized strings, and a
                    // title matching neither is ignored.
                    if (getString(R.string.select_department).equals(item.title)) {
                        AllColleagueTeamSelectFragment.this.getSelectManageView().showDepartmentSelect();
                    } else if (getString(R.string.select_group).equals(item.title)) {
                        AllColleagueTeamSelectFragment.this.getSelectManageView().showGroupSelect();
                    }
                }
            });
            adapter.addDelegate(groupEnter);
            // Check changes and the checked and selectable lookups are sent back to the fragment's
            // own methods instead of being kept in the delegate.
            ContactItemDelegate contactItemDelegate = new ContactItemDelegate(AllColleagueTeamSelectFragment.this.getActivity(), true) {
                @Override
                public void onSelectChanged(View view, Contact item, int position, boolean isSelected) {
                    AllColleagueTeamSelectFragment.this.setContactSelected(item, isSelected);
                }

                @Override
                protected boolean isContactSelected(Contact contact) {
                    return AllColleagueTeamSelectFragment.this.isContactSelected(contact);
                }

                @Override
                protected boolean isContactSelectable(Contact contact) {
                    return AllColleagueTeamSelectFragment.this.isContactSelectable(contact);
                }
            };
            contactItemDelegate.setItemClickListener(new ItemClickListener<Contact>() {
                @Override
                public void onItemClick(View view, Contact item, int position) {
                    // Opens the contact's info page from the page returned by getPage, passing 0L
                    // as the third argument.
                    CybezoRedirector.showContactInfo(AllColleagueTeamSelectFragment.this.getPage(), item, 0L);
                }
            });
            adapter.addDelegate(contactItemDelegate);
            SearchElementDelegate searchEnter = new SearchElementDelegate(getContext());
            adapter.addDelegate(searchEnter);
            searchEnter.setItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(View view, SearchElement item, int position) {
                    // Search opens only when onCreate found a host to hold it. Otherwise the tap
                    // does nothing.
                    if (searchManageView != null)
                        searchManageView.showContactSearch(ContactType.contact);
                }
            });
        }

        @Override
        protected void loadData(final NetCallBack<List<Contact>> callBack) {
            // doInBackground runs the fetch, and onSuccess receives its result and casts it back
            // to a ContactsItemBundle. Network errors are not thrown out of the background step,
            // so a failure reaches the callback only as a null result.
            TaskBuilder.getInstance().execute(new BaseProcessable() {

                // Volatile because it is written during the background fetch and read later in
                // onSuccess, which the task may run on another thread.
                private volatile NetworkException loadError;

                protected DataTypes.ContactsItemBundle fetchContactBundle(ProcessParam processParam) {
                    DataTypes.ContactsItemBundle bundle = null;
                    try {
                        // Network errors are kept in loadError and turn into a null bundle.
                        bundle = fetchContacts();
                    } catch (NetworkException e) {
                        e.printStackTrace();
                        loadError = e;
                    }
                    return bundle;
                }

                protected void onContactsLoaded(ProcessParam processParam, DataTypes.ContactsItemBundle bundle) {
                    if (bundle == null) {
                        // The original error is reported when one was caught, otherwise a fresh
                        // NetworkException.
                        callBack.onFailure(loadError != null ? loadError : new NetworkException());
                        return;
                    }
                    // True only for a non-null, non-empty groups list; an empty list leaves it
                    // false. It is assigned before the callback runs, so anything the success path
                    // builds can already see it.
                    hasGroups = bundle.groups != null && !bundle.groups.isEmpty();
                    callBack.onSuccess(bundle.contacts);
                }

                @Override
                protected Object doInBackground(ProcessParam processParam) {
                    return fetchContactBundle(processParam);
                }

                @Override
                protected void onSuccess(ProcessParam processParam, Object result) {
                    onContactsLoaded(processParam, (DataTypes.ContactsItemBundle) result);
                }
            });
        }
    }

    protected DataTypes.ContactsItemBundle fetchContacts() throws NetworkException {
        // Passes !colleagueOnly as the second flag, so a colleague-only picker sends false and any
        // other sends true. The first flag is always false.
        return NetworkManager.getInstance(getActivity()).getContacts(false, !colleagueOnly, this);
    }

    /**
     * Builds the arguments that onCreate expects, and the key here must match the one read there.
     */
    public static Bundle createArguments(boolean colleagueOnly) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("colleague_only", colleagueOnly);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle, such as one from createArguments, or onCreate throws
        // NullPointerException. A bundle without the key yields false.
        colleagueOnly = getArguments().getBoolean("colleague_only", false);
        searchManageView = (IColleagueSearchManageView) getActivity();
    }


}
