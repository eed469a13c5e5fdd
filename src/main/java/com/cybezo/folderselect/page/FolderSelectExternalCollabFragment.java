/*
 * Lists an external collaboration folder as one page of a picker. Folders open deeper, file taps
 * go to the host activity's selector, and the search row opens a search page. The selector is
 * captured in onAttach only when the activity implements ItemSelecterManagerInterface, so without
 * it file taps do nothing. Creating folders is turned off here. onCreate still installs a
 * presenter whose callback adds a new folder to the list and then opens it.
 */
package com.cybezo.folderselect.page;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.folderpage.CollabExternalFolderFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;

public class FolderSelectExternalCollabFragment extends CollabExternalFolderFragment implements FolderSelecterPageInterface {
    /**
     * Null until onAttach finds an activity that implements the selector interface, so the file
     * click handler checks for null first.
     */
    ItemSelecterManagerInterface itemSelecter;

    @Override
    protected void setupAdapter(ListDelegationAdapter adapter) {
        final SearchElementDelegate searchElementDelegate = createSearchDelegate();
        // Sets the click listener again after createSearchDelegate has already set one; this
        // version passes a SpaceLocation built from folder as the search location.
        searchElementDelegate.setItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View v, SearchElement item, int position) {
                FragmentRedirector.openSearchPage(FolderSelectExternalCollabFragment.this, folder, new SpaceLocation(folder), null);
            }
        });
        adapter.addDelegate(searchElementDelegate);
        FolderSelectItemDelegate folderSelectItemDelegate = new FolderSelectItemDelegate(getContext());
        folderSelectItemDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem item, int position) {
                // Any item that is not a FolderItem is cast to FileItem, so the delegate must only
                // hold these two kinds. The chosen file is reported with the location from
                // getCurrentLocation.
                if (item instanceof FolderItem) {
                    FragmentRedirector.openFolder(FolderSelectExternalCollabFragment.this, (FolderItem) item, null);
                } else {
                    //选择文件
                    if (itemSelecter != null)
                        itemSelecter.onItemSelected((FileItem) item,getCurrentLocation());
                }
            }
        });
        adapter.addDelegate(folderSelectItemDelegate);
    }

    @Override
    public void createFolder(boolean chooseLocation) {
        //外部协作不支持创建功能
        return;
    }

    @Override
    protected SearchElementDelegate createSearchDelegate() {
        SearchElementDelegate searchElementDelegate = super.createSearchDelegate();
        searchElementDelegate.setItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View v, SearchElement item, int position) {
                FragmentRedirector.openSearchPage(FolderSelectExternalCollabFragment.this, folder, null, null);
            }
        });
        return searchElementDelegate;
    }

    @Override
    public boolean isRootPage() {
        // Always reports itself as a root page, whatever folder it shows.
        return true;
    }

    @Override
    public String getTitle() {
        return folder.getName();
    }

    @Override
    public SpaceType getSpaceType() {
        // Enterprise space takes priority when folder.enterprise is set; otherwise the space type
        // is built from folder.user.
        return folder.enterprise != null ? new SpaceType(folder.enterprise) : new SpaceType(folder.user);
    }

    @Override
    public Permissions[] getPermissions() {
        // No item permissions are reported; callers get null, not an empty array.
        return null;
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
        getEventProcesser().setCreateFolderPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(final FolderItem folder, SpaceLocation location) {
                onItemsAdded(folder);
                // onItemsAdded has already put the folder in the list, and only then is opening it
                // handed to postDelayed with a zero delay instead of being run inline.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentRedirector.openFolder(FolderSelectExternalCollabFragment.this, folder, null);
                    }
                }, 0);
            }
        }));
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // Grants no space permissions, returning an empty array rather than null.
        return new SpacePermission[0];
    }

    @Override
    public SpaceLocation getCurrentLocation() {
        // The location is built from the space type only, not from the open folder, so a chosen
        // file is reported against the whole space.
        return new SpaceLocation(getSpaceType());
    }
}
