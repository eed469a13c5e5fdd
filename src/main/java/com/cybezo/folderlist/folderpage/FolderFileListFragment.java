/*
 * Shows the items of one folder or of a space's top, and ties its loading, rows and menus
 * together. onCreate settles folder, spaceType and location from the arguments, then builds the
 * data obtainer and the event processer with its presenters; the view comes after, and onViewReady
 * starts the first load. PageDataObtainer shows items kept on the device only until the server's
 * arrive, then keeps and shows those. Row taps, more buttons, swipe menus and the folder menu end
 * in the event processer, which also sees screen results before the superclass does.
 */
package com.cybezo.folderlist.folderpage;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.ItemClickListener;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.Blankpage;
import com.cybezo.common.CheckableMenuItemBean;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.copymove.OnCopyMovUpdateListener;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.adapters.delegates.FileFolderItemDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.NetworkException;
import com.cybezo.search.file.RedirectorItemEventPresenter;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.sort.Sort;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadType;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a folder holds (the "ItemInfo" argument), or the top of a space (the "spaceLocation"
 * argument, or the space of getRootSpaceType). The list shows at once what the device keeps of it,
 * then the server's items, which it then keeps; folders come first, then the order chosen in the
 * sort menu. Pulling the list down asks the server again. A folder opens in the same stack; each
 * row's menus go to the page's item event handling.
 */
public class FolderFileListFragment extends FileListNewFragment implements IOfflineEventView, com.cybezo.workbench.bookmark.view.IBookMarkView {
    /**
     * The folder shown; for a space's top, the root folder built in onCreate. Its permissions
     * decide the New button and its id decides isRootPage.
     */
    protected FolderItem folder;
    protected SpaceType spaceType;
    /**
     * Where this page's new folders, uploads and searches go: built from the given folder, else
     * from spaceType.
     */
    protected SpaceLocation location;
    protected FolderDataObtainer dataObtainer;
    /**
     * The list's adapter, which gives the delegate of each row type.
     */
    protected EmptyableListDelegationAdapter delegatesManager;
    /**
     * Takes every row and folder-menu action; its presenters are the ones added in onCreate.
     */
    private ItemEventProcesser eventProcesser;
    private FileUploadPresenter uploadPresenter;

    /**
     * The space whose top this page shows when it is given no folder or location; null for a page
     * that is always given one.
     */
    protected SpaceType getRootSpaceType() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A given ItemInfo folder wins over a spaceLocation argument; getUniqueKey reads them in
        // the same order, so the key names what the page shows.
        folder = args != null ? (FolderItem) args.getSerializable("ItemInfo") : null;
        SpaceLocation given = args != null ? (SpaceLocation) args.getSerializable("spaceLocation") : null;
        if (folder != null) {
            spaceType = folder.full_space;
            location = new SpaceLocation(folder);
        } else {
            // No folder: the location's space, else this class's root space, which is null unless
            // a subclass overrides getRootSpaceType.
            spaceType = given != null ? given.spaceType : getRootSpaceType();
            location = new SpaceLocation(spaceType);
            // The top of a space is shown as a root folder named after the space and carrying it
            // in full_space, so the rest of the page handles it like any folder.
            folder = FolderItem.createRoot(ItemHolderTools.getSpaceTypeName(getContext(), spaceType));
            folder.full_space = spaceType;
        }
        // Built before the presenters because the CopyMoveReloader below captures it; created
        // after them, the reloader would hold null.
        dataObtainer = createDataObtainer(folder.id);
        // ItemEventProcesser's handleItemAction asks the presenters added below in this order and
        // stops at the first that takes the action; openItemPage gets only what none of them took.
        eventProcesser = new RedirectorItemEventPresenter(this, this);
        eventProcesser.addEventPresenter(new OfflineEventPresenter(this, this));
        eventProcesser.addEventPresenter(new com.cybezo.workbench.bookmark.BookMarkPresenter(this, this));
        eventProcesser.addEventPresenter(new ItemCopyMoveEventProcessor(this, new CopyMoveReloader(dataObtainer)));
        eventProcesser.setCreateFolderPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(FolderItem created, SpaceLocation location) {
                // Fires once the presenter has made the folder; the new folder goes into the list
                // through onItemsAdded, without asking the server again.
                onItemsAdded(created);
            }
        }));
        // A photo taken for the folder's menu is uploaded into the folder.
        uploadPresenter = new FileUploadPresenter(this, new FileUploadPresenter.OnImageUriSelectListener() {
            @Override
            public void onUriSelect(Uri file, UploadType type, String fromName) {
                // Runs after a file is picked, when the assignment this listener belongs to has
                // finished, so uploadPresenter is set; the file goes to this page's location.
                uploadPresenter.dispatchFileSelected(file, type, location, fromName);
            }
        });
        eventProcesser.setFileUploadPresenter(uploadPresenter);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, savedInstanceState);
        // The blank page and the loading state are set up before any load; showItems and
        // handleException later decide between the list and the blank page.
        pageContainer.setEmptyPage(Blankpage.create(getActivity(), R.drawable.vector_blank_no_file_folder, getString(R.string.no_file)));
        pageContainer.setIsLoading(true);
        delegatesManager = getAdapter();
        // A picker's page is returned bare; every other page gets the search row above it.
        return this instanceof FolderSelecterPageInterface ? view : withSearchRow(view);
    }

    /**
     * The page under a search row, as the department space has one: it opens the file search of
     * the page's place. A picker's page (FolderSelecterPageInterface) has its own search rows.
     */
    private View withSearchRow(View page) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(SearchElementDelegate.createRow(getContext(), root, getString(R.string.search_files), new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                CybezoRedirector.redirectToSearch(FolderFileListFragment.this, location);
            }
        }));
        // Height 0 with weight 1 gives the list all the height left below the search row.
        root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    protected void setupViews(RecyclerView recyclerView, CustomRefreshLayout refreshLayout) {
        super.setupViews(recyclerView, refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down asks the server again; it differs from the first load in
                // onViewReady only in the first argument.
                dataObtainer.loadData(false, true);
            }
        });
    }

    @Override
    public void onViewReady(boolean isVisibleToUser, Bundle savedInstanceState) {
        super.onViewReady(isVisibleToUser, savedInstanceState);
        // Starts the load once the view exists; showItems and handleException skip any answer that
        // comes when the view is gone.
        dataObtainer.loadData(true, true);
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        FileFolderItemDelegate delegate = new FileFolderItemDelegate(getContext());
        delegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                // A file goes to openFile, which checks its permissions itself; any other row is
                // checked here first, so a forbidden item shows the tips dialog and stays closed,
                // and an allowed one opens only if it is a folder.
                if (item instanceof FileItem) {
                    getEventProcesser().openFile((FileItem) item, null);
                } else if (!ItemEventProcesser.checkForbidden(getContext(), getSupportFragmentManager(), item.parsePermissions())
                        && item instanceof FolderItem) {
                    FragmentRedirector.openFolder(FolderFileListFragment.this, (FolderItem) item, null);
                }
            }
        });
        delegate.setOnMoreClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                getEventProcesser().showMoreMenu(item);
            }
        });
        delegate.setOnSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onMenuClick(View view, String text, BaseItem item, int position) {
                // The swipe row's text is taken as the action, as the more menu's rows are.
                getEventProcesser().handleItemAction(item, text);
            }
        });
        delegates.add(delegate);
    }

    protected FolderDataObtainer createDataObtainer(long id) {
        return new PageDataObtainer(id);
    }

    /**
     * Loads the page's items: the server's are kept on the device and shown; what the device keeps
     * shows until the server's come (or when they can't).
     */
    protected class PageDataObtainer extends FolderDataObtainer {

        public PageDataObtainer(long folderId) {
            // Reads the page's spaceType, so the obtainer must be created after onCreate has set
            // it, as it is.
            super(FolderFileListFragment.this, folderId, FolderFileListFragment.this.spaceType);
        }

        /**
         * The server's items have come.
         */
        private boolean loaded;

        @Override
        public void onItemsLoaded(List<BaseItem> items, boolean hasNextPage) {
            // Once set, sortItems no longer shows kept items, so the device's list can't cover the
            // server's.
            loaded = true;
            // The server's list replaces what the device keeps for this folder, ready for the next
            // time the page opens.
            FileFolderService.getInstance().replaceItems(folderId, items);
            showItems(items, true);
        }

        @Override
        public void sortItems(boolean refreshing, boolean async, List<BaseItem> items) {
            super.sortItems(refreshing, async, items);
            // Kept items show only while the server hasn't answered, there are some, and the list
            // is empty: e.g. 3 kept items on an empty list show those 3, still loading; an empty
            // kept list leaves the page loading.
            if (!loaded && items != null && !items.isEmpty() && getAdapter().isEmpty()) {
                showItems(items, false);
            }
        }
    }

    /**
     * Shows the items; loaded tells that these are the server's, so that an empty list shows the
     * blank page.
     */
    protected void showItems(final List<BaseItem> items, final boolean loaded) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The answer can come after the view is gone; then there is nothing to fill.
                if (getView() == null) {
                    return;
                }
                getAdapter().setItems(items, true);
                // Only the server's list can show the blank page: 0 server items give
                // updateLoadingState(true, true), while kept items give (false, false) whatever
                // their count.
                updateLoadingState(loaded, loaded && getAdapter().isEmpty());
            }
        });
    }

    /**
     * After a failed load the page stops loading and shows what it has.
     */
    @Override
    public boolean handleException(NetworkException exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    // Items already shown stay; the blank page shows only if the list is empty.
                    updateLoadingState(true, getAdapter().isEmpty());
                }
            }
        });
        return super.handleException(exception);
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), true);
    }

    public ItemEventProcesser getEventProcesser() {
        return eventProcesser;
    }

    /**
     * Whether the page shows the top of its space.
     */
    public boolean isRootPage() {
        // The top of a space is told only by folder.id being 0.
        return folder.id == 0;
    }

    public String getTitle() {
        // The top's title is the space's name; a folder's is its own.
        return isRootPage() ? ItemHolderTools.getSpaceTypeName(getContext(), spaceType) : folder.getName();
    }

    public SpaceType getSpaceType() {
        return spaceType;
    }

    @Override
    public void initActionLayout(ActionLayoutManager actionLayoutManager) {
        actionLayoutManager.setTitle(getTitle());
        actionLayoutManager.setBackEnabled(true);
        actionLayoutManager.setRightButton(getString(R.string.sort), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortMenu();
            }
        });
        // The sort button always shows; the New button only when the folder's permissions allow
        // writing or inviting.
        if (PermissionsManager.hasWritePermission(folder.parsePermissions()) || PermissionsManager.canInvite(folder.parsePermissions())) {
            actionLayoutManager.setSecondRightButton(getString(R.string.plus_new_create), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFolderMenu();
                }
            });
        }
    }

    /**
     * The folder's menu (SlidingMenuFactory.createFolderMenu): its New rows make, or upload, into
     * this folder as the home page's rows do; its invite rows open the invite screens.
     */
    public void showFolderMenu() {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createFolderMenu(folder);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean item, View view, int position) {
                // Rows are matched by their text: create folder goes to the CreateFolderPresenter
                // with this page's location and no picker; the upload row takes any file type into
                // the same location.
                if (getString(R.string.create_folder).equals(item.text)) {
                    eventProcesser.createFolder(location, false);
                } else if (getString(R.string.uploadfile).equals(item.text)) {
                    FileUploadPresenter.startUploadSingle(FolderFileListFragment.this, location, null, UploadType.allfiles);
                } else if (getString(R.string.insidemember).equals(item.text)) {
                    CybezoRedirector.gotoInsideMember(FolderFileListFragment.this, folder, (FolderCollaber) null);
                } else if (getString(R.string.outside_member).equals(item.text)) {
                    CybezoRedirector.gotoOutsideMember(FolderFileListFragment.this, folder, (FolderCollaber) null);
                } else {
                    // Any other row is an item action on this folder itself.
                    eventProcesser.handleItemAction(folder, item.text);
                }
            }
        });
        dialog.show(getBaseActivity(), "folder_menu");
    }

    /**
     * The sort menu: a tap on the order in use turns it round; a tap on another sorts by it in
     * the same direction. The order is kept for every list.
     */
    public void showSortMenu() {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createSortMenu();
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean item, View view, int position) {
                if (item instanceof CheckableMenuItemBean) {
                    CheckableMenuItemBean row = (CheckableMenuItemBean) item;
                    // Name and size rows are matched by text; any other checkable row sorts by
                    // time.
                    Sort.Type type = getString(R.string.file_sort_by_name).equals(row.text) ? Sort.Type.name
                            : getString(R.string.file_sort_by_size).equals(row.text) ? Sort.Type.size : Sort.Type.time;
                    // An unchecked row keeps the order it carries, the checked one (the sort in
                    // use) flips: e.g. tapping a checked name asc gives name desc, tapping an
                    // unchecked size row carrying asc gives size asc.
                    Sort.Order order = !row.checked ? row.order : row.order == Sort.Order.asc ? Sort.Order.desc : Sort.Order.asc;
                    BaseItemSort sort = BaseItemSort.create(type, order);
                    // Saved for every list and given to the obtainer, so later loads come in this
                    // order.
                    SettingProvider.setItemSort(getContext(), sort);
                    dataObtainer.setSort(sort);
                    // The items shown are sorted as a copy and set back, so the list reorders at
                    // once without a load.
                    List<BaseItem> items = new ArrayList<>(getAdapter().getItems());
                    Collections.sort(items, sort.getComparator());
                    getAdapter().setItems(items, true);
                }
            }
        });
        dialog.show(getBaseActivity(), "sort_menu");
    }

    /**
     * One page for each folder, and for the top of each space.
     */
    @Override
    public String getUniqueKey() {
        // Read from the arguments, as onCreate reads them, not from the fields: e.g. folder id 12
        // gives the class name plus "@12", a space top "@" plus its dbType, and with neither the
        // key ends at "@".
        Bundle args = getArguments();
        FolderItem item = args != null ? (FolderItem) args.getSerializable("ItemInfo") : null;
        SpaceLocation given = args != null ? (SpaceLocation) args.getSerializable("spaceLocation") : null;
        SpaceType space = given != null ? given.spaceType : getRootSpaceType();
        return getClass().getName() + "@" + (item != null ? String.valueOf(item.getId()) : space != null ? space.getDbType() : "");
    }

    @Override
    public void onBookMarkChanged(final com.cybezo.model.bookmark.IBookMarkBean bean, boolean marked) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bean is cast to BaseItem, so the bookmark changes that reach this page must
                // be items; the row is redrawn on the UI thread.
                onItemsUpdated((BaseItem) bean);
            }
        });
    }

    @Override
    public void onOfflineStart(OfflineItem item) {
        // Each offline change, start, success or removal, only redraws the file's row.
        redrawOfflineRow(item);
    }

    @Override
    public void onOfflineSuccess(OfflineItem item, boolean isUpdate) {
        redrawOfflineRow(item);
    }

    @Override
    public void onOfflineRemoved(OfflineItem item) {
        redrawOfflineRow(item);
    }

    /** The file's row shows its offline mark as it now is. */
    private void redrawOfflineRow(final OfflineItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped when the view is gone or no item was given.
                if (getView() != null && item != null) {
                    onItemsUpdated(item.getFileItem());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenters started these screens, so they see the results first; the superclass gets
        // only what none took.
        if (!eventProcesser.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * After a copy or a move the page (a folder's, or a department space's top) asks the server
     * for its items again.
     */
    public static class CopyMoveReloader implements OnCopyMovUpdateListener {
        private final FolderDataObtainer dataObtainer;

        public CopyMoveReloader(FolderDataObtainer dataObtainer) {
            this.dataObtainer = dataObtainer;
        }

        @Override
        public void onItemsCopied(SpaceLocation location, String[] itemIds) {
            // Either success reloads the whole page, whatever the location or item ids.
            dataObtainer.loadData(false, true);
        }

        @Override
        public void onItemsMoved(SpaceLocation location, String[] itemIds) {
            dataObtainer.loadData(false, true);
        }

        /**
         * The list is changed only by a reload on success, so a failure leaves it as shown.
         */
        @Override
        public void onCopyFailed(Exception exception) {
        }

        @Override
        public void onMoveFailed(Exception exception) {
        }
    }
}
