/*
 * Lists the spaces the user can open, and opens a tapped one on the surrounding fragment stack.
 * Each time the view becomes ready the list is rebuilt: the fixed spaces come from the stored user
 * info and show at once. The server is then asked for external coactors, and one row per coactor
 * is appended when the reply arrives. Rows and their targets are kept in two parallel lists, and a
 * tap maps the row back to its SpaceLocation by position before redirecting.
 */
package com.cybezo.folderlist.folderpage;

import adapterdelegates.ItemClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.model.user.UserInfo;
import com.cybezo.transfer.TransferListActivity;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The spaces the user has: the personal space (unless it is closed), the department space of the
 * enterprise (when the enterprise shows it), the collaboration space, and the space of each
 * external enterprise that shares folders with the user. A tap opens the space in the same stack.
 */
public class FolderSpacesFragment extends BaseFragment {
    /**
     * Same order and length as elements: index i of one describes row i of the other, and addSpace
     * is the only place that adds to either.
     */
    private final List<SpaceLocation> locations = new ArrayList<>();
    private final List<CommonElement> elements = new ArrayList<>();
    private EmptyableListDelegationAdapter<CommonElement> adapter;
    /**
     * Counts external-space requests so that only the reply to the latest one is applied.
     */
    private int spacesRequest;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setId(R.id.space_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new EmptyableListDelegationAdapter<>();
        CommonElementDelegate delegate = new CommonElementDelegate(getContext());
        delegate.setItemClickListener(new ItemClickListener<CommonElement>() {
            @Override
            public void onItemClick(View view, CommonElement item, int position) {
                // Outside a stack there is no owner, and the tap does nothing.
                FragmentStackManageInterface owner = FragmentStackManager.findStackOwner(FolderSpacesFragment.this);
                if (owner != null) {
                    // indexOf finds the row's index in elements, which is the same index in
                    // locations.
                    FragmentRedirector.redirect(owner.getStackManager(), locations.get(elements.indexOf(item)), null);
                }
            }
        });
        adapter.addDelegate(delegate);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    private void addSpace(SpaceType spaceType, int iconType) {
        locations.add(new SpaceLocation(spaceType));
        elements.add(new CommonElement(ItemHolderTools.getSpaceTypeName(getContext(), spaceType), ImageLoaderHelper.getIconResource(iconType), true, true));
    }

    @Override
    public void onViewReady(boolean isVisibleToUser, Bundle savedInstanceState) {
        super.onViewReady(isVisibleToUser, savedInstanceState);
        // Both lists are emptied first, so a repeated onViewReady rebuilds the rows rather than
        // duplicating them.
        locations.clear();
        elements.clear();
        UserInfo user = SettingProvider.getUserInfo(getContext());
        if (!user.is_personal_space_closed()) {
            addSpace(new SpaceType(SpaceType.Type.personal_space), FileIconUtils.TYPE_FOLDER);
        }
        Department root = user.getRootDepartment();
        // The department space needs both a root department and the enterprise's support setting.
        if (root != null && user.getSpaceDepartmentStatus() == EnterpriseInfo.SPACE_DEPARTMENT_SUPPORT) {
            addSpace(new SpaceType(root), FileIconUtils.TYPE_FOLDER_DEPARTMENT);
        }
        // Collaboration, offline and trash are always listed, after personal and department.
        addSpace(new SpaceType(SpaceType.Type.collab_space), FileIconUtils.TYPE_FOLDER_COLLAB);
        addSpace(new SpaceType(SpaceType.Type.offline_space), FileIconUtils.TYPE_FILE_DEFAULT);
        addSpace(new SpaceType(SpaceType.Type.trash_space), FileIconUtils.TYPE_FILE_DEFAULT);
        // The fixed spaces show now; external spaces are added when the request below returns.
        adapter.setItems(elements);
        // Only the top page of the stack sets the title bar, so a page beneath does not overwrite
        // it.
        if (FragmentStackManager.isTopFragment(this)) {
            initActionLayout(getActionLayoutManager());
        }
        // For example, two onViewReady calls send requests 1 and 2. When reply 1 lands,
        // spacesRequest is 2, so that reply is dropped and only reply 2 appends its spaces.
        final int request = ++spacesRequest;
        NetEngine.getInstance().request(FileFolderApi.getExternalCoactors()).enqueue(new NetCallBack<DataTypes.CollabEnterpriseBundle>() {
            @Override
            public void onSuccess(final DataTypes.CollabEnterpriseBundle result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null view means the page was torn down; the request check stops an
                        // older reply from adding a second set of external rows.
                        if (getView() != null && request == spacesRequest) {
                            for (DataTypes.ExternalCoactor coactor : result.getList()) {
                                addSpace(coactor.getSpaceType(), FileIconUtils.TYPE_FOLDER_EXTERNAL);
                            }
                            adapter.setItems(elements);
                        }
                    }
                });
            }

            @Override
            public void onFailure(NetworkException exception) {
                // On failure only the fixed spaces stay listed.
                handleException(exception);
            }
        });
    }

    @Override
    public void initActionLayout(ActionLayoutManager actionLayoutManager) {
        if (actionLayoutManager != null) {
            actionLayoutManager.setTitle(getString(R.string.main_tab_spaces));
            // This is the stack's first page, so there is no back button.
            actionLayoutManager.setBackEnabled(false);
            actionLayoutManager.setRightButton(getString(R.string.transfer_list), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), TransferListActivity.class));
                }
            });
        }
    }
}
