/*
 * Fills the generic picker page with groups. Its presenter has no search row, sorts groups by
 * name, and draws GroupItemDelegate rows whose ticks go through the base page's SelectManager
 * helpers. Loading goes through loadGroups, so a subclass can change where the groups come from
 * without touching the presenter. The default loads the contacts in a background task and passes
 * on only their groups.
 */
package com.cybezo.contacts.addcontact.group;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.view.View;

import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.delegate.GroupItemDelegate;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Group;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.scene.NetCallBack;

import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * Picks groups of the enterprise.
 */
public class GroupSelectListFragmentV2 extends MemberSelectListFragmentV2<Group> {
    @Override
    public AddMemberPresenter<Group> createPresenter() {
        // The fragment serves as both page and view, as the base class expects.
        return new AddMemberPresenter<Group>(this, this) {
            @Override
            protected String getSearchHint() {
                // A null hint means showMembers adds no search row.
                return null;
            }

            @Override
            public String getTitle(Context context) {
                return getString(R.string.select_group);
            }

            @Override
            protected String getSortKey(Group item) {
                // Names that are null, empty or start with a non-letter sort after the lettered
                // ones.
                return item.getName();
            }

            @Override
            public void setupAdapter(ListDelegationAdapter adapter) {
                // Each override forwards to the base page, so the tick state comes from
                // SelectManager on every bind.
                adapter.addDelegate(new GroupItemDelegate(getContext()) {
                    @Override
                    public void onSelectChanged(View view, Group item, int position, boolean isSelected) {
                        setContactSelected(item, isSelected);
                    }

                    @Override
                    protected boolean isItemSelected(Group item) {
                        return isContactSelected(item);
                    }

                    @Override
                    protected boolean isItemSelectable(Group item) {
                        return isContactSelectable(item);
                    }
                });
            }

            @Override
            protected void loadData(final NetCallBack<List<Group>> callBack) {
                // Only forwards, which keeps the data source replaceable by overriding loadGroups.
                loadGroups(callBack);
            }
        };
    }

    /**
     * The groups to pick from.
     */
    protected void loadGroups(final NetCallBack<List<Group>> callBack) {
        // The call runs off the UI thread; the presenter posts the outcome back to it.
        TaskBuilder.getInstance().execute(new BaseProcessable<DataTypes.ContactsItemBundle>() {
            @Override
            protected DataTypes.ContactsItemBundle doInBackground(ProcessParam param) throws Exception {
                return NetworkManager.getInstance(getContext()).getContacts(false, true, null);
            }

            @Override
            protected void onSuccess(ProcessParam param, DataTypes.ContactsItemBundle result) {
                // A null group list becomes an empty list in the presenter.
                callBack.onSuccess(result.groups);
            }

            @Override
            protected void onError(Exception e) {
                // Any other exception is replaced by a new NetworkException, so the page always
                // gets that type, but the other exception's details are not passed on.
                callBack.onFailure(e instanceof NetworkException ? (NetworkException) e : new NetworkException());
            }
        });
    }
}
