/*
 * A picker page listing a department's space. Its rows reuse the picker's item delegate with
 * department-specific folder navigation, and its search row has the input frame hidden.
 * getSpaceType, getCurrentLocation and getTitle derive their values from the inherited department
 * and return null when it is missing. getSpacePermissions parses the department's own permissions.
 * Whenever the empty state changes, a BaseFolderSelectActivity host is told to refresh, so its
 * buttons follow the loaded page. A created folder is added and then opened by replaying a tap on
 * its row.
 */
package com.cybezo.folderselect.page;

import adapterdelegates.DelegateViewBindFilter;
import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.department.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.department.space.DepartmentSpaceFolderListFragment;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderselect.BaseFolderSelectActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;

public class FolderSelectDepartmentSpaceListFragment extends DepartmentSpaceFolderListFragment implements FolderSelecterPageInterface {

    ItemSelecterManagerInterface itemSelecter;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, savedInstanceState);
        // The page background is set here because the inherited view does not bring one suited to
        // the picker.
        view.setBackgroundResource(R.color.page_background_default);
        return view;
    }

    @Override
    public void createFolder(boolean chooseLocation) {
        // The target location is built from the department itself rather than from
        // getCurrentLocation. The chooseLocation flag is passed through unchanged, and
        // FolderSelectActivity sends false.
        SpaceLocation location = new SpaceLocation(department);
        getEventProcesser().createFolder(location, chooseLocation);
    }

    @Override
    protected SearchElementDelegate createSearchDelegate() {
        SearchElementDelegate searchElementDelegate = super.createSearchDelegate();
        searchElementDelegate.addViewBindFilter(new DelegateViewBindFilter<SearchElement>() {
            @Override
            public void onBindView(SearchElement itemInfo, int position, RecyclerView.ViewHolder holder) {
                // The frame is looked up on each bind and may be absent from the row's layout,
                // hence the null check.
                View searchFrame = holder.itemView.findViewById(R.id.frame_search_input);
                if (searchFrame != null) searchFrame.setVisibility(View.GONE);
            }
        });
        return searchElementDelegate;
    }

    @Override
    protected DepartmentSpaceItemDelegate createItemDelegate() {
        // A tap opens the department's space in the picker, as on the Files tab.
        DepartmentSpaceItemDelegate delegate = super.createItemDelegate();
        delegate.setClickCallback(new DepartmentSpaceItemDelegate.SpaceItemClickCallback() {
            @Override
            public void onSpaceClick(Department department, Department parentDepartment) {

            }
        });
        return delegate;
    }

    @Override
    public String getUniqueKey() {
        // Adds the department id to the key, so pages for different departments do not collide.
        // Example: department 42 gives
        // "com.cybezo.folderselect.page.FolderSelectDepartmentSpaceListFragment@42". Without
        // arguments or a department, the inherited key is used.
        Bundle arg = getArguments();
        if (arg != null) {
            Department mDepartment = (Department) arg.getSerializable("department");
            if (mDepartment != null)
                return this.getClass().getName() + "@" + mDepartment.getId();
        }
        return super.getUniqueKey();
    }

    @Override
    public String getTitle() {
        return department != null ? department.getName() : null;
    }

    @Override
    protected ListAdapterDelegate<BaseItem> createDelegate() {
        // Folder taps go through openDepartmentFolder, so subfolders stay in the department flow.
        // Non-folder items are cast to FileItem and reported to the host if it listens.
        FolderSelectItemDelegate delegate = new FolderSelectItemDelegate(getContext());
        delegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View itemView, BaseItem item, int position) {
                if (item instanceof FolderItem) {
                    FragmentRedirector.openDepartmentFolder(FolderSelectDepartmentSpaceListFragment.this, (FolderItem) item);
                } else if (itemSelecter != null) {
                    itemSelecter.onItemSelected((FileItem) item, getCurrentLocation());
                }
            }
        });
        // Rows are enabled only when the item's own permissions include write access, checked
        // again on every bind.
        delegate.addViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onBindView(BaseItem itemInfo, int position, RecyclerView.ViewHolder holder) {
                ((FileInfoHolder) holder).setAllEnabled(PermissionsManager.hasWritePermission(itemInfo.parsePermissions()));
            }
        });
        return delegate;
    }

    @Override
    public SpaceType getSpaceType() {
        // A new SpaceType is built on each call; callers should not rely on getting the same
        // instance twice.
        return department != null ? new SpaceType(department) : null;
    }

    @Override
    public Permissions[] getPermissions() {
        return null;
    }

    @Override
    public boolean isSelectAllowed() {
        return true;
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
        // This works as in the collaboration page: the new row is added, then after one post the
        // ELEMENT_FILE delegate's listener is called with null and -1, which opens the new folder
        // through openDepartmentFolder.
        getEventProcesser().addEventPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(final FolderItem item, SpaceLocation location) {
                onItemsAdded(item);
                setEmptyState(false);
                FolderSelectDepartmentSpaceListFragment.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ItemClickListener value = delegatesManager
                                .getDelegateForType(FileListAdapterNew.ELEMENT_FILE)
                                .getItemClickListener();
                        if (value != null) {
                            value.onItemClick(null, item, -1);
                        }
                    }
                }, 0L);
            }
        }));
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // department is used without a null check, so this must only be called once the department
        // is set.
        return SpacePermission.parse(department.getPermissions());
    }

    @Override
    public SpaceLocation getCurrentLocation() {
        // Returns null when there is no department, because getSpaceType does.
        SpaceType type = getSpaceType();
        SpaceLocation location = null;
        if (type != null) {
            location = new SpaceLocation(type);
        }
        return location;
    }

    /**
     * The items have come, and with them what the user may create in the department's space: the
     * picker's buttons follow.
     */
    @Override
    public void setEmptyState(boolean isEmpty) {
        super.setEmptyState(isEmpty);
        // Only a BaseFolderSelectActivity host is refreshed; under any other host the call changes
        // the empty state alone.
        if (getActivity() instanceof BaseFolderSelectActivity) {
            ((BaseFolderSelectActivity) getActivity()).refreshSelectPage();
        }
    }
}
