/*
 * Shows the collaboration folder list as one page of the picker. A folder row opens that folder
 * through FragmentRedirector. A file row is reported to the host when the host implements
 * ItemSelecterManagerInterface. Each row's enabled state follows the item's write permission, and
 * the search row opens the search page. When the create-folder presenter reports a new folder, the
 * page adds the row and then replays a tap on it, so the picker moves into the folder just made.
 */
package com.cybezo.folderselect.page;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.DelegateViewBindFilter;
import adapterdelegates.ItemClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.folderpage.CollaberFolderFragment;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;

import java.util.ArrayList;

public class FolderSelectCollabFragment extends CollaberFolderFragment implements FolderSelecterPageInterface {
    /**
     * Stays null when the host does not implement the interface; file taps are then ignored.
     */
    ItemSelecterManagerInterface itemSelecter;

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> list) {
        FolderSelectItemDelegate folderInfoItemDelegate = new FolderSelectItemDelegate(getContext());
        folderInfoItemDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View itemView, BaseItem item, int position) {
                // Every item that is not a FolderItem is cast to FileItem, so the list must hold
                // only those two kinds.
                if (item instanceof FolderItem) {
                    FragmentRedirector.openFolder(FolderSelectCollabFragment.this, (FolderItem) item, null);
                } else if (itemSelecter != null) {
                    itemSelecter.onItemSelected((FileItem) item, getCurrentLocation());
                }
            }
        });
        // Runs on every bind, passing each row's write permission to setAllEnabled. Folders are
        // treated the same as files.
        folderInfoItemDelegate.addViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onBindView(BaseItem itemInfo, int position, RecyclerView.ViewHolder holder) {
                ((FileInfoHolder) holder).setAllEnabled(PermissionsManager.hasWritePermission(itemInfo.parsePermissions()));
            }
        });
        list.add(folderInfoItemDelegate);
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View itemView, SearchElement item, int position) {
                // The search page is opened with null for all three extra arguments.
                FragmentRedirector.openSearchPage(FolderSelectCollabFragment.this, null, null, null);
            }
        });
        list.add(searchElementDelegate);
    }

    @Override
    public void createFolder(boolean chooseLocation) {
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    @Override
    public String getTitle() {
        return getString(R.string.collab_about_me);
    }

    @Override
    public SpaceType getSpaceType() {
        return spaceType;
    }

    @Override
    public Permissions[] getPermissions() {
        return null;
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // An empty array rather than null, so callers that test for null see this page as having
        // space permissions, just none of them.
        return new SpacePermission[0];
    }

    @Override
    public SpaceLocation getCurrentLocation() {
        // Returns the location held by the inherited folder list.
        return location;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ItemSelecterManagerInterface) {
            itemSelecter = (ItemSelecterManagerInterface) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a folder is created, its row is added and the empty state cleared. Then the click
        // listener of the ELEMENT_FILE delegate is called with a null view and position -1. The
        // listener above ignores both, and because the item is a FolderItem it opens the new
        // folder. Posting with a 0 ms delay runs this after the current message, once the list has
        // taken the new row.
        getEventProcesser().addEventPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(final FolderItem item, SpaceLocation location) {
                onItemsAdded(item);
                setEmptyState(false);
                FolderSelectCollabFragment.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ItemClickListener value = delegatesManager
                                .getDelegateForType(FileListAdapterNew.ELEMENT_FILE)
                                .getItemClickListener();
                        if (value != null) {
                            value.onItemClick(
                                    null
                                    , item, -1);
                        }
                    }
                }, 0L);
            }
        }));
    }
}
