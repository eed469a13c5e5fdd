/*
 * Reuses the group picker page and changes only the source of its groups. They come from the
 * server's @-mention candidates for the item id given through createArguments, taking only the
 * groups part.
 */
package com.cybezo.contacts.addcontact.group;

import android.os.Bundle;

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
public class AtGroupSelectListFragmentV2 extends GroupSelectListFragmentV2 {
    public static Bundle createArguments(String itemTypedId) {
        Bundle bundle = new Bundle();
        bundle.putString("item_typed_id", itemTypedId);
        return bundle;
    }

    @Override
    protected void loadGroups(final NetCallBack<List<Group>> callBack) {
        // Same request as the department page; failures are passed on unchanged.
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
}
