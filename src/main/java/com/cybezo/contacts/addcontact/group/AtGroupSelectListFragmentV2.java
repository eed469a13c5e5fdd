package com.cybezo.contacts.addcontact.group;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.delegate.GroupItemDelegate;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Group;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.UserApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;

import java.util.List;

/**
 * Picks the groups to @-mention on an item (argument "item_typed_id"), as the server names them.
 */
public class AtGroupSelectListFragmentV2 extends MemberSelectListFragmentV2<Group> {
    public static Bundle createArguments(String itemTypedId) {
        Bundle bundle = new Bundle();
        bundle.putString("item_typed_id", itemTypedId);
        return bundle;
    }

    @Override
    public AddMemberPresenter<Group> createPresenter() {
        return new AddMemberPresenter<Group>(this, this) {
            @Override
            protected String getSearchHint() {
                return null;
            }

            @Override
            public String getTitle(Context context) {
                return getString(R.string.select_group);
            }

            @Override
            protected String getSortKey(Group item) {
                return item.getName();
            }

            @Override
            public void setupAdapter(ListDelegationAdapter adapter) {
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
                NetEngine.getInstance().request(UserApi.getAtMembers(getArguments().getString("item_typed_id"), -1)).enqueue(new NetCallBack<DataTypes.MembersBundle>() {
                    @Override
                    public void onSuccess(DataTypes.MembersBundle result) {
                        callBack.onSuccess(result.groups);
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
