/*
 * Lists a personal space folder as a picker page, reading children from the local
 * FileFolderService store and caching fresh results there. Every list shown is filtered to
 * selectable items, and each row is also enabled or disabled by the same check when bound. Folder
 * taps open deeper pages. File taps go to the selector captured in onAttach when the host activity
 * implements ItemSelecterManagerInterface. The search row opens a search at the page's location,
 * and folder creation goes through the base class's event processor at that same location.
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
import com.cybezo.coredata.FileFolderService;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectPersonalFragment extends PersonalFolderFragment implements FolderSelecterPageInterface {
    /**
     * Null unless onAttach saw an activity implementing the selector interface; while null, file
     * taps are ignored.
     */
    ItemSelecterManagerInterface itemSelecter;

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> list) {
        FolderSelectItemDelegate folderSelectItemDelegate = new FolderSelectItemDelegate(getContext());
        folderSelectItemDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem item, int position) {
                // Non-folder items are cast to FileItem and reported with getCurrentLocation,
                // which is the inherited location.
                if (item instanceof FolderItem) {
                    FragmentRedirector.openFolder(FolderSelectPersonalFragment.this, (FolderItem) item, null);
                } else {
                    //选择文件
                    if (itemSelecter != null)
                        itemSelecter.onItemSelected((FileItem) item,getCurrentLocation());
                }
            }
        });
        folderSelectItemDelegate.addViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onBindView(BaseItem item, int position, RecyclerView.ViewHolder holder) {
                FileInfoHolder fileInfoHolder = (FileInfoHolder) holder;
                // The cast assumes a FileInfoHolder; the row's views are enabled only when the
                // item's permissions make it selectable.
                fileInfoHolder.setAllEnabled(PermissionsManager.isSelectable(item.parsePermissions()));
            }
        });
        list.add(folderSelectItemDelegate);
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View v, SearchElement item, int position) {
                // The search is scoped by location alone, with no folder passed.
                FragmentRedirector.openSearchPage(FolderSelectPersonalFragment.this, null, location, null);
            }
        });
        list.add(searchElementDelegate);
    }

    /**
     * Creates a folder in the current location.
     *
     * @param chooseLocation true to pick the parent folder in another picker first
     */
    @Override
    public void createFolder(boolean chooseLocation) {
        // Uses the inherited location, the same object getCurrentLocation returns.
        getEventProcesser().createFolder(location, chooseLocation);
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    @Override
    protected FolderDataObtainer createDataObtainer(long id) {
        return new FolderDataObtainer(this, id, spaceType) {
            @Override
            public List<BaseItem> loadLocalItems() {
                // Ids of zero or below are clamped to 0, so for example -1 queries the store with
                // id 0. The query is also narrowed by spaceType's database type.
                long folderId = this.folderId > 0 ? this.folderId : 0;
                return FileFolderService.getInstance().queryItems(folderId, spaceType.getDbType());
            }

            @Override
            public void onItemsLoaded(final List<BaseItem> list, boolean needRM) {
                long folderId = this.folderId > 0 ? this.folderId : 0;
                // With needRM set, the cached children of the clamped id are replaced by the
                // loaded list before display.
                if (needRM)
                    FileFolderService.getInstance().replaceItems(folderId, list);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Filtering here does not depend on the selector: unselectable items are
                        // always dropped.
                        adapter.setItems(FilterList.filter(list, new IObjectFilter<BaseItem>() {
                            @Override
                            public boolean accept(BaseItem baseItem) {
                                return PermissionsManager.isSelectable(baseItem.parsePermissions());
                            }
                        }), true);
                        // Emptiness is judged after filtering, so a folder holding only
                        // unselectable items counts as empty.
                        updateLoadingState(true, getAdapter().isEmpty());
                    }
                });
            }

            @Override
            public void sortItems(boolean needRefresh, boolean async, List<BaseItem> list) {
                super.sortItems(needRefresh, async, list);
                // && binds tighter than ||, so the list is shown when (not a refresh and list
                // non-empty) or (async and adapter empty). Example: needRefresh false with an
                // empty list and a filled adapter skips the update, while async with an empty
                // adapter updates even on a refresh.
                if (!needRefresh && list != null && !list.isEmpty() || (async && adapter.isEmpty())) {
                    adapter.setItems(FilterList.filter(list, new IObjectFilter<BaseItem>() {
                        @Override
                        public boolean accept(BaseItem baseItem) {
                            return PermissionsManager.isSelectable(baseItem.parsePermissions());
                        }
                    }), true);
                    updateLoadingState(needRefresh, getAdapter().isEmpty());
                }
            }

            @Override
            public Object loadFromLibrary() {
                // Library loads reuse the same local-store query as loadLocalItems.
                return loadLocalItems();
            }
        };
    }

    @Override
    public String getTitle() {
        // The title names the space type rather than a folder.
        return ItemHolderTools.getSpaceTypeName(getContext(), spaceType);
    }

    @Override
    public SpaceType getSpaceType() {
        return spaceType;
    }

    @Override
    public Permissions[] getPermissions() {
        // No item permissions are reported; callers get null rather than an array.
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
                // The new folder is added to the list first, then opened through a zero-delay post
                // instead of inline.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentRedirector.openFolder(FolderSelectPersonalFragment.this, folder, null);
                    }
                }, 0L);
            }
        }));
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // Grants creating both folders and files in this space.
        return new SpacePermission[]{SpacePermission.create_folder, SpacePermission.create_file};
    }

    @Override
    public SpaceLocation getCurrentLocation() {
        // Returns the inherited location object itself, not a new one.
        return location;
    }
}
