/*
 * Lists the colleagues to choose for an @-mention, reusing the member-picking screen of its base
 * class. The arguments carry a title, the text of the "all" row and either an item's typed id or a
 * review id. onCreate copies them into fields that the anonymous presenter reads to set the title,
 * fetch the members from the server and wire the list's delegates. Each contact row's selection
 * goes back to the base class's state, while the search row and the department or group rows hand
 * over to the holding activity or the select manage view.
 */
package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.UserApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;

import java.io.Serializable;
import java.util.List;

/**
 * Picks the colleagues to @-mention on an item (its typed id) or in a review: an "all" row first,
 * for an item also the department and group entries, then the members the server names.
 */
public class AtColleagueSelectListFragment extends MemberSelectListFragmentV2<Contact> {
    private int titleRes;
    private int allRes;
    /**
     * Null when the fragment was built for a review.
     */
    private String itemTypedId;
    /**
     * Stays -1 when the fragment was built for an item, because that variant puts no "review_id"
     * argument.
     */
    private long reviewId = -1;

    public static Bundle createArguments(int titleRes, int allRes, String itemTypedId) {
        Bundle bundle = new Bundle();
        bundle.putInt("title_res", titleRes);
        bundle.putInt("all_res", allRes);
        bundle.putString("item_typed_id", itemTypedId);
        return bundle;
    }

    public static Bundle createArguments(int titleRes, int allRes, long reviewId) {
        Bundle bundle = new Bundle();
        bundle.putInt("title_res", titleRes);
        bundle.putInt("all_res", allRes);
        bundle.putLong("review_id", reviewId);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the fields are already set when the base class's creation
        // runs.
        titleRes = getArguments().getInt("title_res");
        allRes = getArguments().getInt("all_res");
        itemTypedId = getArguments().getString("item_typed_id");
        reviewId = getArguments().getLong("review_id", -1);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void addHeaderElements(List<Serializable> items) {
        // The rows are inserted at fixed positions, so items must already hold at least one
        // element. The "all" row goes at index 1, and only for an item do the department and group
        // entries follow at 2 and 3, before the base class adds its own rows.
        items.add(1, Contact.atEveryOne(getString(allRes)));
        if (itemTypedId != null) {
            items.add(2, new CommonElement(getString(R.string.select_department), R.drawable.vector_circle_department, true, false));
            items.add(3, new CommonElement(getString(R.string.select_group), R.drawable.vector_circle_group, false, false));
        }
        super.addHeaderElements(items);
    }

    @Override
    public AddMemberPresenter<Contact> createPresenter() {
        return new AddMemberPresenter<Contact>(this, this) {
            @Override
            protected String getSearchHint() {
                return getString(R.string.search_members);
            }

            @Override
            public String getTitle(Context context) {
                return getString(titleRes);
            }

            // Contacts are sorted by the first letter of their name.
            @Override
            protected String getSortKey(Contact contact) {
                return contact.getName_first_letter();
            }

            @Override
            public void setupAdapter(ListDelegationAdapter adapter) {
                SearchElementDelegate search = new SearchElementDelegate(getContext());
                // A tap on the search row opens contact search through the holding activity. That
                // activity must implement IColleagueSearchManageView, or the cast throws.
                search.setItemClickListener(new ItemClickListener<SearchElement>() {
                    @Override
                    public void onItemClick(View view, SearchElement item, int position) {
                        ((IColleagueSearchManageView) getActivity()).showContactSearch(ContactType.contact);
                    }
                });
                adapter.addDelegate(search);
                CommonElementDelegate entries = new CommonElementDelegate(getContext());
                entries.setItemClickListener(new ItemClickListener<CommonElement>() {
                    @Override
                    public void onItemClick(View view, CommonElement item, int position) {
                        // Entries are told apart by their title text, so these comparisons must
                        // use the same strings that addHeaderElements put in.
                        if (getString(R.string.select_department).equals(item.title)) {
                            getSelectManageView().showDepartmentSelect();
                        } else if (getString(R.string.select_group).equals(item.title)) {
                            getSelectManageView().showGroupSelect();
                        }
                    }
                });
                adapter.addDelegate(entries);
                // Contact rows keep no selection of their own: each change, and each question
                // about being selected or selectable, goes to the fragment.
                adapter.addDelegate(new ContactItemDelegate(getContext(), true) {
                    @Override
                    public void onSelectChanged(View view, Contact item, int position, boolean isSelected) {
                        setContactSelected(item, isSelected);
                    }

                    @Override
                    protected boolean isContactSelected(Contact contact) {
                        return AtColleagueSelectListFragment.this.isContactSelected(contact);
                    }

                    @Override
                    protected boolean isContactSelectable(Contact contact) {
                        return AtColleagueSelectListFragment.this.isContactSelectable(contact);
                    }
                });
            }

            @Override
            protected void loadData(final NetCallBack<List<Contact>> callBack) {
                // Both ids are sent; for an item reviewId is -1, and for a review itemTypedId is
                // null. Only the contacts of the answer reach the presenter, and a failure is
                // passed on unchanged.
                NetEngine.getInstance().request(UserApi.getAtMembers(itemTypedId, reviewId)).enqueue(new NetCallBack<DataTypes.MembersBundle>() {
                    @Override
                    public void onSuccess(DataTypes.MembersBundle result) {
                        callBack.onSuccess(result.contacts);
                    }

                    @Override
                    public void onFailure(NetworkException exception) {
                        callBack.onFailure(exception);
                    }
                });
            }
        };
    }
}
