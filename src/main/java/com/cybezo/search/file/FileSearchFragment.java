/*
 * Shows search results for files, folders and departments, either inside one folder location or
 * across all folders, with paging. Searches run through an anonymous BaseSearchCore that calls
 * SearchRequestManager and reports completion, errors and the end of paging back to this fragment.
 * Row taps, more buttons and swipe menus go to RedirectorItemEventPresenter, which onCreate builds
 * with copy/move, offline and bookmark presenters attached. Those presenters call back through
 * onItemsUpdated, onOffline* and onBookMarkChanged, which find the affected row and redraw it.
 */
package com.cybezo.search.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import adapterdelegates.ItemClickListener;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.department.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.SearchRequestManager;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.List;

public class FileSearchFragment extends SearchBaseFragment implements IItemEventUpdate, IOfflineEventView, ISearchPageInterface, IBookMarkView {
    /**
     * Read from the "spaceLocation" argument; it stays null when the arguments lack it, and then
     * getCurrentFolderId returns -1 and the search covers all folders.
     */
    private SpaceLocation spaceLocation;

    RedirectorItemEventPresenter itemEventPresenter;
    BookMarkPresenter bookMarkPresenter;
    private OfflineEventPresenter offlinePresenter;

    /**
     * Scans the adapter's items in order and returns the index of the first SearchItem whose
     * wrapped item equals the given one, or -1. Department rows are skipped because they are not
     * SearchItem.
     */
    public int findItemPosition(final BaseItem item) {
        List list = getSearchAdapter().getItems();
        for (int i = 0; i < list.size(); i++) {
            Object data = list.get(i);
            if (data instanceof SearchItem && ((SearchItem) data).getItem().equals(item)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBookMarkChanged(final IBookMarkBean bean, boolean isBookMarked) {
        // Files and folders sit in the list wrapped in SearchItem, so they go through the lookup
        // in onItemsUpdated. Departments sit in the list as themselves, so indexOf on the bean finds
        // them directly.
        if (bean instanceof BaseItem) {
            onItemsUpdated((BaseItem) bean);
        } else if (bean instanceof Department) {
            // The adapter is changed only inside this posted Runnable, so the row refresh runs on
            // the UI thread even when the callback arrives on another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseSearchableAdapter adapter = getSearchAdapter();
                    int index = adapter.getItems().indexOf(bean);
                    if (index >= 0) {
                        adapter.notifyItemChanged(index);
                    }
                }
            });
        }
    }

    @Override
    public void onOfflineStart(OfflineItem item) {
        // Redraws the row of the file that is being taken offline so its download state shows; a
        // file not in the current results is ignored.
        int index = findItemPosition(item.getFileItem());
        if (index >= 0) {
            getSearchAdapter().notifyItemChanged(index);
        }
    }

    @Override
    public void onOfflineSuccess(OfflineItem item, boolean isAdded) {
        int index = findItemPosition(item.getFileItem());
        if (index >= 0) {
            getSearchAdapter().notifyItemChanged(index);
        }
    }

    @Override
    protected void setupItemDelegates(final BaseSearchableAdapter adapter) {
        Context context = getContext();
        final FileSearchItemDelegate fileDelegate = new FileSearchItemDelegate(context);
        // The delegate builds the swipe menu for each file row; clicks on it arrive here with the
        // row's SearchItem.
        fileDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<SearchItem>() {
            @Override
            public void onMenuClick(View v, String position, SearchItem item, final int index) {
                BaseItem fileItem = item.getItem();
                // The swipe menu entry arrives as a String and goes to the bookmark presenter
                // unchanged; the one it does not take, Share, opens the item's share panel.
                if (!bookMarkPresenter.handleMenuClick(fileItem, position)) {
                    CybezoRedirector.shareItem(getActivity(), fileItem);
                }
            }
        });
        fileDelegate.setItemClickListener(new ItemClickListener<SearchItem>() {
            @Override
            public void onItemClick(View v, SearchItem item, int position) {
                BaseItem fileItem = item.getItem();
                // Folders open as a space location with an empty tag string; files are opened by
                // the item presenter with a null second argument. Any other item type does
                // nothing.
                if (fileItem instanceof FolderItem) {
                    FolderItem folderItem = (FolderItem) fileItem;
                    CybezoRedirector.openSpaceLocation(getContext(), new SpaceLocation(folderItem), "");
                } else if (fileItem instanceof FileItem) {
                    itemEventPresenter.openFile((FileItem) fileItem, null);
                }
            }
        });
        // The more button opens the presenter's menu overload that matches the wrapped type; a
        // null item or any other type is ignored.
        fileDelegate.setMoreClickListener(new ItemClickListener<SearchItem>() {
            @Override
            public void onItemClick(View v, SearchItem item, int position) {
                BaseItem baseItem = item.getItem();
                if (baseItem != null) {
                    if (baseItem instanceof FolderItem) {
                        itemEventPresenter.showMoreMenu((FolderItem) baseItem);
                    } else if (baseItem instanceof FileItem) {
                        itemEventPresenter.showMoreMenu((FileItem) baseItem);
                    }
                }
            }
        });
        // This delegate binds rows whose data class is SearchItem, as its getDataClass returns;
        // departments get their own delegate below.
        adapter.addDelegate(fileDelegate);

        final DepartmentSpaceItemDelegate departmentDelegate = new DepartmentSpaceItemDelegate(context);
        departmentDelegate.setItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(final View v, Department department, final int position) {
                CybezoRedirector.openSpaceLocation(getContext(), new SpaceLocation(department), "");
            }
        });
        // Department swipe clicks go only to the bookmark presenter; unlike file rows, there is no
        // share fallback here.
        departmentDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<Department>() {
            @Override
            public void onMenuClick(View v, String position, Department department, int itemPosition) {
                if (bookMarkPresenter.handleMenuClick(department, position)) {
                }
            }
        });
        adapter.addDelegate(departmentDelegate);

    }

    @Override
    public void doSearch(String keywords) {
        getSearchCore().search(keywords);
    }

    @Override
    public void onItemsUpdated(final BaseItem... items) {

        final BaseSearchableAdapter adapter = getSearchAdapter();
        List list = adapter.getItems();
        for (final BaseItem item : items) {
            final SearchItem searchItem = (SearchItem) FilterList.findFirst(list, new IObjectFilter() {
                @Override
                public boolean accept(Object obj) {
                    return obj instanceof SearchItem && ((SearchItem) obj).getItem().equals(item);
                }
            });
            if (searchItem != null) {
                searchItem.setItem(item);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateItem(searchItem);
                    }
                });
            }
        }
    }

    @Override
    public void onOfflineRemoved(OfflineItem offlineItem) {
        int index = findItemPosition(offlineItem.getFileItem());
        if (index >= 0) {
            getSearchAdapter().notifyItemChanged(index);
        }
    }

    /**
     * Adds no rows: it only redraws rows that already wrap an equal item, and keeps the wrapped
     * instance as it is.
     */
    @Override
    public void onItemsAdded(final BaseItem... items) {
        final BaseSearchableAdapter adapter = getSearchAdapter();
        for (final BaseItem item : items) {
            final SearchItem searchItem = (SearchItem) FilterList.findFirst(adapter.getItems(), new IObjectFilter() {
                @Override
                public boolean accept(Object obj) {
                    return obj instanceof SearchItem && ((SearchItem) obj).getItem().equals(item);
                }
            });
            if (searchItem != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateItem(searchItem);
                    }
                });
            }
        }
    }

    @Override
    public void onItemsDeleted(BaseItem... items) {

    }

    /**
     * Enables paging, so the search core asks for page 2 and later pages after page 1.
     */
    @Override
    protected boolean supportsLoadMore() {
        return true;
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult requestSearch(String keywords, int page) throws NetworkException {
                // Only the text sent to the server is lowercased; the bundle keeps the keywords as
                // typed.
                String query = keywords.toString().toLowerCase();
                // The folder id is -1 for the all-folders search, which isAllFolderSearch relies
                // on.
                DataTypes.SearchResultBundle searchResultBundle = SearchRequestManager.searchFiles(query, page, getCurrentFolderId());
                searchResultBundle.keywords = keywords;
                ISearchResult searchResult = searchResultBundle;
                // Departments are searched only in the all-folders search, with its first page.
                // Page count and number are copied from the file bundle, so paging follows the
                // file results.
                if (isAllFolderSearch() && page == 1) {
                    DataTypes.DepartmentSearchBundle departmentBundle = SearchRequestManager.searchDepartments(query);
                    // Combines the department list with the file items from the same query into
                    // one result.
                    searchResult = new SimpleSearchResult<>(keywords, departmentBundle.departments, searchResultBundle.items);
                    ((SimpleSearchResult) searchResult).setPageCount(searchResultBundle.pageCount());
                    ((SimpleSearchResult) searchResult).setPageNumber(searchResultBundle.pageNumber());
                }
                return searchResult;
            }


            @Override
            protected void onSearchCompleted(String lastSearchQuery, int nextPage, int hasMore) {
                if (getSearchAdapter().getDataCount() == 0) {
                    FileSearchFragment.this.showEmptyView(true);
                } else {
                    FileSearchFragment.this.showEmptyView(false);
                }

            }

            @Override
            protected void onSearchError(String lastSearchQuery, int nextPage, NetworkException e) {
                FileSearchFragment.this.handleException(e);
            }

            @Override
            protected void onLoadFinished(boolean hasNext, boolean needLoadMore) {
                if (!hasNext && !needLoadMore) {
                    FileSearchFragment.this.setLoadFinished(true);
                }
            }
        };
    }

    /**
     * Falls back to -1 when no location was passed.
     */
    protected long getCurrentFolderId() {
        return spaceLocation != null ? spaceLocation.getFolderId() : -1;
    }

    /**
     * True for the all-folders tab, which passes an empty Bundle and so has no location.
     */
    protected boolean isAllFolderSearch() {
        return getCurrentFolderId() < 0;
    }

    /**
     * Passes results on to the item presenter so it can finish flows it started from this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        itemEventPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The presenters are created only here, and the row listeners call itemEventPresenter and
     * bookMarkPresenter, so this must run before any row is tapped. The copy/move, offline and
     * bookmark presenters are registered on the item presenter in this order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            spaceLocation = (SpaceLocation) args.getSerializable("spaceLocation");
        }
        itemEventPresenter = new RedirectorItemEventPresenter(this, this);
        itemEventPresenter.addEventPresenter(new ItemCopyMoveEventProcessor(this));
        offlinePresenter = new OfflineEventPresenter(this, this);
        itemEventPresenter.addEventPresenter(offlinePresenter);
        itemEventPresenter.addEventPresenter(bookMarkPresenter = new BookMarkPresenter(this, this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
