/*
 * Shows one folder's contents, fetched from the network for all spaces, as a page of a folder
 * picker. onCreate reads the folder from the "ItemInfo" argument or builds a root folder, then
 * creates the event processor and data obtainer. Later calls rely on both being set, namely
 * onViewReady, pull-to-refresh, createFolder and onActivityResult. Loaded lists are cached through
 * FileFolderService and put in the adapter, cut down to selectable items when the attached
 * selector disallows selection. Tapping a folder opens it as another page; tapping a file either
 * reports it to the selector or opens it.
 */
package com.cybezo.folderselect.page;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.DelegateViewBindFilter;
import adapterdelegates.ItemClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.common.Blankpage;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.CreateType;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择文件夹页面
 */
public class FolderSelectFragment extends FileListNewFragment implements FolderSelecterPageInterface {
    //文件fragment 固定传递参数
    private FolderItem folder;
    /**
     * Copied from folder.full_space in onCreate and returned unchanged by getSpaceType.
     */
    private SpaceType spaceType;
    /**
     * Created in onCreate for folder.id and null before that, so onViewReady and pull-to-refresh
     * must come after onCreate.
     */
    FolderDataObtainer dataObtainer;
    ItemEventProcesser eventProcesser;
    /**
     * Set in onAttach only when the host activity implements the selector interface; while null,
     * tapped files are opened instead of selected.
     */
    ItemSelecterManagerInterface itemSelecter;


    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, savedInstanceState);
        view.setBackgroundResource(R.color.page_background_default);
        // The empty state uses the no-file blank page on the default page background.
        pageContainer.setEmptyPage(Blankpage.create(getActivity(), R.drawable.vector_blank_no_file_folder, getString(R.string.no_file)));
        return view;
    }

    protected FolderDataObtainer createFolderDataObtainer(long id) {
        // The obtainer always uses SpaceType all, whatever the spaceType field taken from the
        // folder holds.
        return new FolderDataObtainer(this, id, new SpaceType(SpaceType.Type.all)) {
            @Override
            protected DataTypes.BaseItems fetchItems(long folderId, String sort, int page, int pageSize) {
                return loadBundle(folderId, sort, page, pageSize);
            }

            @Override
            public void onItemsLoaded(final List<BaseItem> list, boolean needRefresh) {
                // A refresh replaces the cached children of folderId with the new list before it
                // is shown.
                if (needRefresh)
                    FileFolderService.getInstance().replaceItems(folderId, list);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Filtering applies only when a selector is attached and its
                        // allowsSelection returns false. With no selector, or one that allows
                        // selection, the full list is shown.
                        if (itemSelecter != null && !itemSelecter.allowsSelection()) {
                            adapter.setItems(FilterList.filter(list, new IObjectFilter<BaseItem>() {
                                @Override
                                public boolean accept(BaseItem baseItem) {
                                    return PermissionsManager.isSelectable(baseItem.parsePermissions());
                                }
                            }), true);
                        } else {
                            adapter.setItems(list, true);
                        }
                        // Emptiness is read from the adapter after filtering, so a folder holding
                        // only unselectable items counts as empty.
                        updateLoadingState(true, getAdapter().isEmpty());
                    }
                });
            }

            @Override
            public void sortItems(boolean needRefresh, boolean async, List<BaseItem> list) {
                super.sortItems(needRefresh, async, list);
                // The sorted list reaches the adapter only when this is not a refresh, or when it
                // is async and the adapter is still empty. Example: needRefresh true, async true
                // and an empty adapter updates it; needRefresh true with async false leaves the
                // adapter untouched here.
                if (!needRefresh || (async && adapter.isEmpty())) {
                    if (itemSelecter != null && !itemSelecter.allowsSelection()) {
                        adapter.setItems(FilterList.filter(list, new IObjectFilter<BaseItem>() {
                            @Override
                            public boolean accept(BaseItem baseItem) {
                                return PermissionsManager.isSelectable(baseItem.parsePermissions());
                            }
                        }), true);
                    } else {
                        adapter.setItems(list, true);
                    }
                    updateLoadingState(needRefresh, getAdapter().isEmpty());
                }
            }

            protected DataTypes.BaseItems loadBundle(long folderId, String sort, int page, int pageSize) {
                DataTypes.BaseItems rootFilesBundle = null;
                try {
                    // If a NetworkException occurs, handleException is called and null is returned
                    // to fetchItems.
                    rootFilesBundle = NetworkManager.getInstance(getContext()).getFolderItems(folderId, sort, page, pageSize);
                } catch (NetworkException e) {
                    handleException(e);
                }
                return rootFilesBundle;
            }
        };
    }

    @Override
    protected String getFragmentTag() {
        // Class.toString yields "class " followed by the full class name, so every instance shares
        // this tag, unlike getUniqueKey.
        return FolderSelectFragment.class.toString();
    }


    @Override
    protected void setupViews(RecyclerView recyclerView, CustomRefreshLayout refreshLayout) {
        super.setupViews(recyclerView, refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh makes the same loadData(false, true) call that onViewReady makes
                // when noMoreItem is true.
                dataObtainer.loadData(false, true);
            }
        });
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> data) {
        FolderSelectItemDelegate delegate = new FolderSelectItemDelegate(getContext());
        delegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem item, int position) {
                // Non-folder items are cast to FileItem. With no selector attached, the file is
                // opened through the event processor using the all-space database type.
                if (item instanceof FolderItem) {
                    FragmentRedirector.openFolder(FolderSelectFragment.this, (FolderItem) item, null);
                } else {
                    //选择文件
                    if (itemSelecter != null)
                        itemSelecter.onItemSelected((FileItem) item,getCurrentLocation());
                    else
                        eventProcesser.openFile((FileItem) item, new SpaceType(SpaceType.Type.all).getDbType());
                }
            }
        });
        delegate.addViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onBindView(BaseItem item, int position, RecyclerView.ViewHolder holder) {
                // Assumes the holder is a FileInfoHolder; every view in the row is enabled only
                // when the item's permissions make it selectable.
                FileInfoHolder fileInfoHolder = (FileInfoHolder) holder;
                fileInfoHolder.setAllEnabled(PermissionsManager.isSelectable(item.parsePermissions()));
            }
        });
        data.add(delegate);
    }

    @Override
    public void createFolder(boolean chooseLocation) {
        // New folders are created in the folder this page shows.
        eventProcesser.createFolder(new SpaceLocation(folder),chooseLocation);
    }

    @Override
    public void onViewReady(boolean noMoreItem, Bundle oldLoadMoreBundle) {
        super.onViewReady(noMoreItem, oldLoadMoreBundle);
        // noMoreItem true triggers loadData(false, true), the pull-to-refresh call; otherwise
        // loadData(true, false) is used.
        if (noMoreItem) {
            dataObtainer.loadData(false, true);
        } else {
            dataObtainer.loadData(true, false);
        }
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }


    @Override
    public String getUniqueKey() {
        Bundle args = getArguments();
        if (args != null) {
            // Reads the argument directly rather than the folder field, so the key works before
            // onCreate. Example: folder id 42 gives
            // "com.cybezo.folderselect.page.FolderSelectFragment@42".
            FolderItem folder = (FolderItem) args.getSerializable("ItemInfo");
            if (folder != null) {
                return this.getClass().getName() + "@" + folder.getId();
            }
        }
        // Without an "ItemInfo" folder, as on the root page, the base class key is used.
        return super.getUniqueKey();
    }

    @Override
    public String getTitle() {
        // Null only before onCreate; after it, folder is always set, at worst to the created root.
        return folder != null ? folder.name : null;
    }

    @Override
    public SpaceType getSpaceType() {
        return spaceType;
    }

    @Override
    public Permissions[] getPermissions() {
        return folder != null ? folder.parsePermissions() : null;
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // Returns null rather than an empty array.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The event processor gets the first claim on activity results; only results it does not
        // handle reach the base class.
        if (!eventProcesser.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ItemSelecterManagerInterface) {
            itemSelecter = (ItemSelecterManagerInterface) activity;
        }
    }

    @Override
    public SpaceLocation getCurrentLocation() {
        // Files are reported against the folder this page shows.
        return new SpaceLocation(folder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建事件处理类
        eventProcesser = new ItemEventProcesser(this, this);
        // Both creation callbacks add the item and clear the empty state before opening it. A new
        // file is opened at once, while a new folder is opened through a zero-delay post.
        eventProcesser.setCreateFolderPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFileCreated(final FileItem file, SpaceLocation location, CreateType createType) {
                onItemsAdded(file);
                setEmptyState(false);
                // The cast picks the openFile overload that takes a String.
                eventProcesser.openFile(file, (String) null);
            }

            @Override
            public void onFolderCreated(final FolderItem folder, SpaceLocation location) {
                onItemsAdded(folder);
                setEmptyState(false);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentRedirector.openFolder(FolderSelectFragment.this, folder, null);
                    }
                }, 0L);
            }
        }));
        //初始化item
        Bundle args = getArguments();
        if (args != null) {
            folder = (FolderItem) args.getSerializable("ItemInfo");
        }
        //没有传入文件夹时，新建一个根文件夹对象
        if (folder == null) {
            folder = FolderItem.createRoot(getString(R.string.menu_all_folder));
        }
        // spaceType follows the folder, including the created root.
        spaceType = folder.full_space;
        // Created last because it needs the final folder id.
        dataObtainer = createFolderDataObtainer(folder.id);
    }
}
