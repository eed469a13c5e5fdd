package com.cybezo.department.space;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.Blankpage;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.department.adapter.DepartmentChildrenAndFoldersAdapter;
import com.cybezo.department.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.department.processor.DepartmentFolderObtainer;
import com.cybezo.folderlist.adapters.delegates.FileFolderItemDelegate;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.FolderFileListFragment;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.NetworkException;
import com.cybezo.search.file.RedirectorItemEventPresenter;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The space of a department (the "department" argument): its child departments (three until
 * expanded), whose spaces open on a tap, then the folders and files at the top of its space, shown
 * first from what the device keeps, then from the server. The server's answer also brings the
 * department anew, with its children and what the user may create here.
 */
public class DepartmentSpaceFolderListFragment extends BaseFragment implements IItemEventUpdate, IOfflineEventView, com.cybezo.workbench.bookmark.view.IBookMarkView {
    protected Department department;
    /**
     * The list's adapter, which gives the delegate of each row type; the file and folder rows are
     * the first.
     */
    protected EmptyableListDelegationAdapter delegatesManager;
    private DepartmentChildrenAndFoldersAdapter adapter;
    private DepartmentFolderObtainer dataObtainer;
    private ItemEventProcesser eventProcesser;
    private PageContainer pageContainer;
    private CustomRefreshLayout refreshLayout;
    /**
     * The files and folders shown.
     */
    private final List<BaseItem> folderItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        department = (Department) getArguments().getSerializable("department");
        eventProcesser = new RedirectorItemEventPresenter(this, this);
        eventProcesser.addEventPresenter(new OfflineEventPresenter(this, this));
        eventProcesser.addEventPresenter(new com.cybezo.workbench.bookmark.BookMarkPresenter(this, this));
        dataObtainer = new DepartmentFolderObtainer(this, new SpaceType(department)) {
            @Override
            public Department getDepartment() {
                return department;
            }

            @Override
            public void refreshData(boolean fromLibrary, boolean useNetwork) {
                loadData(fromLibrary, useNetwork);
            }

            @Override
            protected DataTypes.BaseItems fetchItems(long folderId, String netType, int offset, int pageSize) throws NetworkException {
                DataTypes.BaseItems items = super.fetchItems(folderId, netType, offset, pageSize);
                if (items != null && items.department != null) {
                    showDepartment(items.department);
                }
                return items;
            }

            /**
             * The server's items have come.
             */
            private boolean loaded;

            @Override
            public void onItemsLoaded(List<BaseItem> items, boolean hasNextPage) {
                loaded = true;
                FileFolderService.getInstance().replaceItems(folderId, items);
                showItems(items, true);
            }

            @Override
            public void sortItems(boolean refreshing, boolean async, List<BaseItem> items) {
                super.sortItems(refreshing, async, items);
                if (!loaded && items != null && !items.isEmpty() && folderItems.isEmpty()) {
                    showItems(items, false);
                }
            }
        };
        eventProcesser.addEventPresenter(new ItemCopyMoveEventProcessor(this, new FolderFileListFragment.CopyMoveReloader(dataObtainer)));
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_filelist, null);
        pageContainer = (PageContainer) root.findViewById(R.id.pageContentContainer);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        adapter = new DepartmentChildrenAndFoldersAdapter(getContext());
        delegatesManager = adapter;
        adapter.addDelegate(createDelegate());
        DepartmentSpaceItemDelegate itemDelegate = createItemDelegate();
        itemDelegate.setParentDepartment(department);
        adapter.addDelegate(itemDelegate);
        adapter.addDelegate(createSearchDelegate());
        adapter.addDelegate(new ExpandElementDelegate(getContext()) {
            @Override
            public void onItemClick(View view, ExpandElement item, int position) {
                adapter.setExpanded(!item.expand);
            }
        });
        adapter.addDelegate(new DividerElementDelegate(getContext()));
        recyclerView.setAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.create(getActivity(), R.drawable.vector_blank_no_file_folder, getString(R.string.no_file)));
        pageContainer.setIsLoading(true);
        refreshLayout = (CustomRefreshLayout) root.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataObtainer.refreshData(false, true);
            }
        });
        showDepartment(department);
        return root;
    }

    @Override
    public void onViewReady(boolean isVisibleToUser, Bundle savedInstanceState) {
        super.onViewReady(isVisibleToUser, savedInstanceState);
        dataObtainer.refreshData(true, true);
    }

    /**
     * The rows of files and folders; a folder opens in the same stack, a file in the viewer.
     */
    protected ListAdapterDelegate<BaseItem> createDelegate() {
        FileFolderItemDelegate delegate = new FileFolderItemDelegate(getContext());
        delegate.setOperable(!isSelectAllowed());
        delegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                if (item instanceof FileItem) {
                    eventProcesser.openFile((FileItem) item, null);
                } else if (!ItemEventProcesser.checkForbidden(getContext(), getSupportFragmentManager(), item.parsePermissions())
                        && item instanceof FolderItem) {
                    FragmentRedirector.openDepartmentFolder(DepartmentSpaceFolderListFragment.this, (FolderItem) item);
                }
            }
        });
        delegate.setOnMoreClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                eventProcesser.showMoreMenu(item);
            }
        });
        delegate.setOnSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onMenuClick(View view, String text, BaseItem item, int position) {
                eventProcesser.handleItemAction(item, text);
            }
        });
        return delegate;
    }

    /**
     * The rows of the child departments; a tap opens the child's space in the same stack.
     */
    protected DepartmentSpaceItemDelegate createItemDelegate() {
        DepartmentSpaceItemDelegate delegate = new DepartmentSpaceItemDelegate(getContext());
        delegate.setItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department child, int position) {
                FragmentStackManageInterface owner = FragmentStackManager.findStackOwner(DepartmentSpaceFolderListFragment.this);
                if (owner != null) {
                    FragmentRedirector.redirect(owner.getStackManager(), new SpaceLocation(child), null);
                }
            }
        });
        return delegate;
    }

    protected SearchElementDelegate createSearchDelegate() {
        SearchElementDelegate delegate = new SearchElementDelegate(getContext());
        delegate.setItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                FragmentRedirector.openSearchPage(DepartmentSpaceFolderListFragment.this, null, new SpaceLocation(department), null);
            }
        });
        return delegate;
    }

    /**
     * Whether the page picks a place rather than works on its items; the rows then have no menus.
     */
    public boolean isSelectAllowed() {
        return false;
    }

    private void showDepartment(final Department update) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (update != department) {
                    department = update;
                }
                adapter.setDepartments(department.getChildren());
                adapter.rebuildList();
            }
        });
    }

    private void showItems(final List<BaseItem> items, final boolean loaded) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                folderItems.clear();
                folderItems.addAll(items);
                adapter.setItems(folderItems);
                adapter.rebuildList();
                if (loaded || !adapter.isEmpty()) {
                    setEmptyState(adapter.isEmpty());
                    pageContainer.setIsLoading(false);
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public void setEmptyState(boolean isEmpty) {
        if (pageContainer != null) {
            pageContainer.setIsEmpty(isEmpty);
        }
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
                    setEmptyState(adapter.isEmpty());
                    pageContainer.setIsLoading(false);
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        return super.handleException(exception);
    }

    @Override
    public void onItemsAdded(final BaseItem... items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    folderItems.add(0, item);
                    adapter.addItem(item);
                }
                setEmptyState(adapter.isEmpty());
            }
        });
    }

    @Override
    public void onItemsUpdated(final BaseItem... items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    int index = folderItems.indexOf(item);
                    if (index >= 0) {
                        folderItems.set(index, item);
                    }
                }
                adapter.setItems(folderItems);
                adapter.rebuildList();
            }
        });
    }

    @Override
    public void onItemsDeleted(final BaseItem... items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    folderItems.remove(item);
                }
                adapter.setItems(folderItems);
                adapter.rebuildList();
                setEmptyState(adapter.isEmpty());
            }
        });
    }

    /**
     * The copy/move picker's answer reaches the page's presenters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!eventProcesser.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public ItemEventProcesser getEventProcesser() {
        return eventProcesser;
    }

    public String getTitle() {
        return department.getName();
    }

    /**
     * The bar's right button searches the department's members.
     */
    @Override
    public void initActionLayout(ActionLayoutManager actionLayoutManager) {
        actionLayoutManager.setTitle(getTitle());
        actionLayoutManager.setBackEnabled(true);
        actionLayoutManager.setRightButton(getString(R.string.department_member), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arguments = new Bundle();
                arguments.putSerializable("department", department);
                FragmentStackManager.startFragment(DepartmentSpaceFolderListFragment.this, new FragmentIntent(DepartmentMemberSearchTabFragment.class,
                        null, arguments, 0, R.anim.slide_right_in, R.anim.slide_left_out));
            }
        });
    }

    /**
     * One page for each department.
     */
    @Override
    public String getUniqueKey() {
        Department item = (Department) getArguments().getSerializable("department");
        return getClass().getName() + "@" + (item != null ? item.getId() : 0);
    }

    @Override
    public void onBookMarkChanged(com.cybezo.model.bookmark.IBookMarkBean bean, boolean marked) {
        onItemsUpdated((BaseItem) bean);
    }

    @Override
    public void onOfflineStart(OfflineItem item) {
        onItemsUpdated(item.getFileItem());
    }

    @Override
    public void onOfflineSuccess(OfflineItem item, boolean isUpdate) {
        onItemsUpdated(item.getFileItem());
    }

    @Override
    public void onOfflineRemoved(OfflineItem item) {
        onItemsUpdated(item.getFileItem());
    }
}
