/*
 * Shows the collaborators of one folder as a tab page. onCreate reads the folder from the
 * arguments, and onCreateView builds a sticky-header list whose item, invite and search clicks
 * hand off to CybezoRedirector. loadCollaber fetches the collaborators over the network into
 * folderCollaber, and updateContent puts them on screen through runOnUiThread. A reload is
 * triggered when the tab becomes visible, on pull-to-refresh and when a launched screen returns
 * RESULT_OK. Network errors go through handleException, which turns a missing resource or denied
 * access into a dialog that leaves the page, and does so only while this fragment is the current
 * tab.
 */
package com.cybezo.folderlist.folderpage.folderdetail;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBean;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.bottomsliding.listener.MenuItemOperateInterface;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderlist.adapters.FolderCollaberAdapter;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabPageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Collaber;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.stickyheader.StickyLayoutManager;
import com.cybezo.widget.view.PageContainer;

public class FolderCollaberFragment extends BaseFragment implements MenuItemOperateInterface, TabPageInterface {

    /**
     * Folder whose collaborators are shown, read from the "ItemInfo" argument in onCreate;
     * loadCollaber and every click handler read it.
     */
    FolderItem folderItem;
    /**
     * Last loaded collaborator list. It is null until the first successful load and is only ever
     * assigned in onSuccess, where an empty response is replaced by a new FolderCollaber, so it
     * never goes back to null.
     */
    FolderCollaber folderCollaber;
    private FolderCollaberAdapter adapter;
    @ViewBind(id = R.id.list)
    private RecyclerView recyclerView;
    @ViewBind(id = R.id.refresh_layout)
    private CustomRefreshLayout refreshLayout;
    @ViewBind(id = R.id.page_content)
    private PageContainer pageContainer;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sticky_recyclerview_loading_layout, null);
        // Fills the @ViewBind fields from root; recyclerView, refreshLayout and pageContainer stay
        // null until this runs, so it must come before their use below.
        ViewBinder.bind(this, root);
        adapter = new FolderCollaberAdapter(getActivity());
        // Scrolling always uses offset 0, so the requested row is aligned with the top edge of the
        // list.
        StickyLayoutManager stickyLayoutManager = new StickyLayoutManager(getContext(), adapter) {
            @Override
            public void scrollToPosition(int position) {
                super.scrollToPositionWithOffset(position, 0);
            }
        };
        recyclerView.setLayoutManager(stickyLayoutManager);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh passes no callback, so a denied-access failure goes through
                // handleException and shows its dialog.
                loadCollaber(null);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        adapter.setOnItemClickListener(new ItemClickListener<Collaber>() {
            @Override
            public void onItemClick(View view, Collaber item, int position) {
                UserInfo userInfo = AppDataCache.getCurrentUser();
                // Groups and departments from a different enterprise than the current user only
                // get a toast. Every other collaborator opens the settings screen, which is given
                // the current user's own collaborator entry and whether the tapped one is outside
                // the contacts.
                if ((item.isGroup() || item.isDepartment())
                        && item.getEnterprise_id() != userInfo.getEnterprise_id()) {
                    MessageToast
                            .show(getContext(), getString(R.string.no_permission_detail));
                } else {
                    CybezoRedirector.openCollaberSetting(FolderCollaberFragment.this, item, folderCollaber.getCurrentUserCollaber(getBaseActivity()), folderItem, !folderCollaber.isInsideContact(item), true);
                }
            }
        });
        adapter.setOnInviteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.gotoInviteCollaber(getBaseActivity(), folderItem, folderCollaber.getCurrentUserCollaber(getContext()));
            }
        });

        adapter.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openCollaberSearch(getBaseActivity(), folderItem, folderCollaber.getCurrentUserCollaber(getContext()));
            }
        });
        pageContainer.setEmptyPage(Blankpage.create(getActivity(), getString(R.string.empty_collaber)));
        pageContainer.attachAdapter(adapter);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the "ItemInfo" argument is missing, folderItem stays null and the first loadCollaber
        // fails on folderItem.id.
        folderItem = (FolderItem) getArguments().getSerializable("ItemInfo");
    }

    @Override
    protected String getFragmentTag() {
        // The tag is the Class toString, so it carries the "class " prefix, e.g. "class
        // com.cybezo.folderlist.folderpage.folderdetail.FolderCollaberFragment".
        return FolderCollaberFragment.class.toString();
    }

    public void setTabSelected(boolean isSelected) {
        // onActivityResult sets this flag before reloading, and a successful load clears it again.
        TabLayoutManager.setTabSelected(this, isSelected);
    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle bundle) {
        super.onVisibilityChanged(visible, bundle);
        // Every time the tab becomes visible, the list is hidden behind the loading state and
        // fetched again. updateContent undoes these three steps when the load finishes.
        if (visible) {
            pageContainer.setIsLoading(true);
            pageContainer.setIsEmpty(false);
            recyclerView.setVisibility(View.GONE);
            loadCollaber(null);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItemBean menuItemBean, View anchorView, Object object) {
        boolean isOperated = true;
        // Menu entries are matched by their shown text against the localized strings, so the
        // labels must equal R.string.insidemember and R.string.outside_member; any other entry
        // returns false.
        if (getString(R.string.insidemember).equals(menuItemBean.text)) {
            CybezoRedirector.gotoInsideMember(this, folderItem, folderCollaber);
        } else if (getString(R.string.outside_member).equals(menuItemBean.text)) {
            CybezoRedirector.gotoOutsideMember(this, folderItem, folderCollaber);
        } else {
            isOperated = false;
        }
        return isOperated;
    }

    @Override
    public boolean handleException(NetworkException e) {
        // Does nothing and returns false unless this is the current tab. resource_not_found shows
        // the access-failed dialog and collab_operation_denied the permission-denied dialog, both
        // through runOnUiThread because loadCollaber calls this from its failure callback. Every
        // other type goes to BaseFragment.
        boolean isOperated = true;
        if (TabLayoutManager.isCurrentTab(this)) {
            if (e.getExceptionType().equals(NetworkException.NetExcep.resource_not_found)
                    && TabLayoutManager.isCurrentTab(this)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAccessFailedDialog();
                    }
                });
            } else if (e.getExceptionType() == NetworkException.NetExcep
                    .collab_operation_denied && TabLayoutManager.isCurrentTab(this)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPermissionDeniedDialog();
                    }
                });
            } else {
                isOperated = super.handleException(e);
            }
        } else {
            isOperated = false;
        }
        return isOperated;
    }

    protected void showPermissionDeniedDialog() {
        if (isDetached())
            return;
        // The folder is removed from FileFolderService before the dialog appears, and however the
        // dialog is dismissed the fragment is closed.
        FileFolderService.getInstance().removeItem(folderItem.id);
        SimpleDialogBuilder.builder().setMessage(getString(R.string.exception_action_permission_denied))
                .setPositiveText(getString(R.string.ok))
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        FragmentStackManager.closeFragment(FolderCollaberFragment.this, FolderCollaberFragment.this);
                    }
                }).build()
                .show(getBaseActivity().getSupportFragmentManager(), "confirm");
    }

    final void updateContent() {
        // Ends both loading indicators and shows the list again, undoing the steps in
        // onVisibilityChanged. The adapter is only refilled once a load has succeeded, so a failed
        // first load leaves the empty list.
        refreshLayout.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        pageContainer.setIsLoading(false);
        if (folderCollaber != null)
            adapter.setData(folderCollaber);
    }

    /**
     * Loads the collaborators of the folder; when access is denied, the given
     * callback (if any) runs on the UI thread instead of the usual error handling.
     */
    private void loadCollaber(final Runnable callback) {
        // A null keyword asks for the full collaborator list; the search page makes the same call
        // with its keyword.
        NetEngine.getInstance().request(FileFolderApi.getFolderCollabers(folderItem.id, null)).enqueue(new NetCallBack<FolderCollaber>() {
            @Override
            public void onSuccess(FolderCollaber result) {
                // An empty response still gives an empty FolderCollaber, so updateContent always
                // has data to pass to the adapter.
                if (result != null) {
                    folderCollaber = result;
                } else {
                    folderCollaber = new FolderCollaber();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateContent();
                        // Clears the selected state that onActivityResult sets before reloading.
                        setTabSelected(false);
                    }
                });

            }

            @Override
            public void onFailure(NetworkException e) {
                // Normal handling is skipped only when a callback was given, the failure is
                // collab_operation_denied and this is the current tab. In that case the folder is
                // removed from FileFolderService and the callback runs, and neither updateContent
                // nor any dialog runs. Every other failure restores the list and then goes through
                // handleException.
                if (callback != null && e.getExceptionType() == NetworkException.NetExcep.collab_operation_denied
                        && TabLayoutManager.isCurrentTab(FolderCollaberFragment.this)) {
                    FileFolderService.getInstance().removeItem(folderItem.id);
                    runOnUiThread(callback);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateContent();
                        }
                    });
                    FolderCollaberFragment.this.handleException(e);
                }
            }
        });
    }

    @Override
    public CharSequence getTabTitle() {
        // The collaborator count is appended when there is at least one, e.g. three users give the
        // title followed by " 3". Before the first load, or with no users, the title is bare.
        return folderCollaber != null && folderCollaber.collab_users_info != null && !folderCollaber.collab_users_info.isEmpty() ? getString(R.string.collaber_title) + " " + folderCollaber.collab_users_info.size() : getString(R.string.collaber_title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            // for request 41, leave the page if the reload reports that access was denied
            Runnable action = null;
            if (requestCode == 41) {
                action = new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                };
            }
            final Runnable finalAction = action;
            // Posted with no delay, so the reload runs after onActivityResult has returned instead
            // of inside it.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTabSelected(true);
                    loadCollaber(finalAction);
                }
            }, 0);
        }
    }

    final void showAccessFailedDialog() {
        // The dialog cannot be cancelled, so its single button is the only way out; the button
        // closes it and goes back.
        SimpleDialogBuilder.builder().setMessage(getString(R.string.has_no_permission_or_has_been_deleted))
                .neutralText(
                        getString(R.string.know)).
                setCancelable(false).setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getBaseActivity().onBackPressed();
                    }
                }).build().
                show(getBaseActivity().getSupportFragmentManager(), "access_failed_dialog");
    }
}
