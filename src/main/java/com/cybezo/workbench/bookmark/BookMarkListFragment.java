/*
 * Shows the user's bookmarked items in a RecyclerView and keeps that list in step with the server
 * and with file events. onCreate builds the presenters and the list obtainer, onCreateView binds
 * the views and registers four row delegates, and onViewReady, pull-to-refresh and re-showing the
 * tab ask the obtainer to load, which answers through showBookMarks and finishRefresh. Item
 * updates, deletions, offline changes and bookmark changes come in through the implemented
 * callback interfaces and patch the adapter's own list in place, posted to the UI thread. Taps and
 * swipe menus go through handleMenuAction, which sends the delete title to a confirmation dialog
 * and every other title to the presenter.
 */
package com.cybezo.workbench.bookmark;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.coredata.BookMarkService;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.search.file.RedirectorItemEventPresenter;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.bookmark.delegate.BookMarkCommonItemDelegate;
import com.cybezo.workbench.bookmark.delegate.BookMarkDepartmentDelegate;
import com.cybezo.workbench.bookmark.delegate.BookMarkExternalCoactorDelegate;
import com.cybezo.workbench.bookmark.delegate.BookMarkFolderFileDelegate;
import com.cybezo.workbench.bookmark.view.IBookMarkListView;

import java.util.List;

/**
 * 常用工作台
 */
public class BookMarkListFragment extends BaseFragment implements IItemEventUpdate, IOfflineEventView, IBookMarkListView {

    @ViewBind(id = R.id.list)
    RecyclerView recyclerView;
    /**
     * Created in initViews, so it is null until onCreateView has run. removeBookMark and
     * insertBookMark change its item list directly and then send the matching notify call, so the
     * list and the rows stay aligned.
     */
    ListDelegationAdapter<BookMarkItem> adapter;

    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;

    /**
     * The presenter and obtainer are built in onCreate. redirectPresenter also gets this
     * presenter, the offline presenter and a copy-move processor, so item menu actions and
     * activity results can be handled by any of them.
     */
    BookMarkPresenter presenter;
    BookMarkListObtainer obtainer;
    RedirectorItemEventPresenter redirectPresenter;
    private OfflineEventPresenter offlinePresenter;

    /**
     * The swipe menu key is passed on as a menu title, so it must match the strings that
     * handleMenuAction and the presenter compare against. The position is not used.
     */
    private OnSwipeMenuClickListener<BookMarkItem> swipeMenuClickListener = new OnSwipeMenuClickListener<BookMarkItem>() {
        @Override
        public void onMenuClick(View view, String menuKey, BookMarkItem folderItem, int pos) {
            handleMenuAction(folderItem, menuKey);
        }
    };

    private ItemClickListener<BookMarkItem> itemClickListener =
            new ItemClickListener<BookMarkItem>() {
                @Override
                public void onItemClick(View view, final BookMarkItem data, int position) {
                    // A bookmark with no BaseItem skips the permission check. Otherwise
                    // checkForbidden must return false for the item's parsed permissions before
                    // anything else happens.
                    if ((data.getItem() == null || !ItemEventProcesser.checkForbidden(getContext(), getSupportFragmentManager(), data.getItem().parsePermissions()))) {
                        // Even after the permission check passes, a bookmark flagged as forbidden
                        // shows a tip dialog and is not opened.
                        if (data.isForbidden()) {
                            SimpleDialogBuilder.builder()
                                    .setMessage(getString(R.string.has_no_permission_or_has_been_deleted))
                                    .setNegativeText(getString(R.string.know))
                                    .build().show(getBaseActivity().getSupportFragmentManager(), "tips_no_permission")
                            ;
                            return;
                        }
                        presenter.openBookMark(data);
                    }
                }
            };

    /**
     * Puts the new BaseItem into the first file or folder bookmark that equals it and redraws only
     * that row. Bookmarks of other types and later duplicates stay as they are. The work is posted
     * to the UI thread, so the adapter list is only changed there.
     */
    private void refreshBookMarkItem(final BaseItem baseItem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<BookMarkItem> items = adapter.getItems();
                for (int i = 0; i < items.size(); i++) {
                    BookMarkItem markItem = items.get(i);
                    if (markItem.isType(BookMarkType.file, BookMarkType.folder) && baseItem.equals(markItem.getItem())) {
                        markItem.setItem(baseItem);
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Uses the same match as refreshBookMarkItem (a file or folder bookmark whose item equals
     * baseItem) but changes nothing. It returns null when there is no match.
     */
    private BookMarkItem findBookMarkItem(BaseItem baseItem) {
        List<BookMarkItem> items = adapter.getItems();
        BookMarkItem bookMarkItem = null;
        for (int i = 0; i < items.size(); i++) {
            BookMarkItem markItem = items.get(i);
            if (markItem.isType(BookMarkType.file, BookMarkType.folder) && baseItem.equals(markItem.getItem())) {
                bookMarkItem = markItem;
                break;
            }
        }
        return bookMarkItem;
    }

    /**
     * Finds the index that keeps non-top bookmarks in descending created_at order. Top items and
     * the item itself are skipped, and the first older item gives the index. Example: the list is
     * [top A(50), B(40), C(20)] and the item's time is 30. A is skipped, 30 > 40 fails, 30 > 20
     * holds, so the result is 2. If nothing is older the result is the list size, which is the
     * end. A null or empty list gives 0.
     */
    private int findInsertPosition(BookMarkItem item) {
        List<BookMarkItem> items = adapter.getItems();
        int result = 0;
        if (items == null || items.isEmpty()) {
            return result;
        }
        int count = items.size();
        for (int i = 0; i < count; i++) {
            BookMarkItem markItem = items.get(i);
            if (markItem.isTop() || markItem.equals(item)) continue;
            if (item.getCreated_at() > markItem.getCreated_at()) {
                return i;
            }
        }
        return count;
    }

    private void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh goes to the network without merging. finishRefresh stops the
                // spinner when the result arrives.
                obtainer.refreshData(false, true);
            }
        });
        FragmentActivity fragmentActivity = getActivity();

        recyclerView.addItemDecoration(new ListDividerItemDecoration(fragmentActivity));
        recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
        // The adapter is attached to pageContainer, which is given the no-bookmark blank page
        // built just below.
        adapter = new EmptyableListDelegationAdapter<>();

        pageContainer.setEmptyPage(Blankpage.create(fragmentActivity, R.drawable.vector_blank_no_mark,
                getString(R.string.blank_bookmark_content),
                getString(R.string.blank_bookmark_content_sub)
        ));

        pageContainer.attachAdapter(adapter);

        // All four delegates share the same click and swipe listeners, so opening and swipe
        // actions take one path whatever the bookmark type.
        BookMarkCommonItemDelegate phoneItemDelegate = new BookMarkCommonItemDelegate(fragmentActivity);
        phoneItemDelegate.setOnItemClickListener(itemClickListener);
        phoneItemDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);

        BookMarkDepartmentDelegate departmentDelegate = new BookMarkDepartmentDelegate(fragmentActivity);
        departmentDelegate.setOnItemClickListener(itemClickListener);
        departmentDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);

        BookMarkFolderFileDelegate folderFileDelegate = new BookMarkFolderFileDelegate(fragmentActivity);
        folderFileDelegate.setOnItemClickListener(itemClickListener);
        folderFileDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);
        // The folder and file delegate has a second listener that opens redirectPresenter's item
        // menu for the bookmark's BaseItem. Other bookmark types, and bookmarks without an item,
        // do nothing here.
        folderFileDelegate.setItemClickListener(new ItemClickListener<BookMarkItem>() {
            @Override
            public void onItemClick(View view, final BookMarkItem data, int position) {
                if (data.isType(BookMarkType.folder, BookMarkType.file)) {
                    if (data.getItem() != null) {
                        final BaseItem baseItem = data.getItem();
                        redirectPresenter.showItemMenu(baseItem, new MenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(MenuItemBean menuItemBean, View v, int position) {
                                // The chosen text is tried first as a bookmark action. Only when
                                // that returns false is it offered to redirectPresenter as an item
                                // action.
                                if (handleMenuAction(data, menuItemBean.text)) {
                                    return;
                                }

                                if (redirectPresenter.handleItemAction(baseItem, menuItemBean.text)) {

                                }
                            }
                        });
                    }

                }
            }
        });

        BookMarkExternalCoactorDelegate externalCoactorDelegate = new BookMarkExternalCoactorDelegate(fragmentActivity);
        externalCoactorDelegate.setOnItemClickListener(itemClickListener);
        externalCoactorDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);

        adapter.addDelegate(phoneItemDelegate);
        adapter.addDelegate(departmentDelegate);
        adapter.addDelegate(folderFileDelegate);
        adapter.addDelegate(externalCoactorDelegate);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // ViewBinder.bind must run before initViews, because it fills the @ViewBind fields that
        // initViews uses.
        View root = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        ViewBinder.bind(this, root);
        initViews();
        return root;
    }

    @Override
    protected String getFragmentTag() {
        return BookMarkListFragment.class.getSimpleName();
    }

    /**
     * Matches with equals and removes only the first match. It does nothing when the item is
     * absent. The method does not post to the UI thread itself; the callers in this class run it
     * inside runOnUiThread.
     */
    public void removeBookMark(BookMarkItem data) {
        List<BookMarkItem> items = adapter.getItems();
        int index = items.indexOf(data);
        if (index >= 0) {
            items.remove(index);
            adapter.notifyItemRemoved(index);
        }

    }

    /**
     * A negative position is ignored and nothing is inserted.
     */
    public void insertBookMark(BookMarkItem pos, int position) {
        if (position >= 0) {
            adapter.getItems().add(position, pos);
            adapter.notifyItemInserted(position);
        }
    }

    /**
     * Any button closes the dialog. Only the positive button asks the presenter to remove the
     * bookmark, by its type and item id.
     */
    public void showDeleteDialog(final IBookMarkBean data) {
        SimpleDialogBuilder.builder()
                .setMessage(getString(R.string.sure_remove_book_mark))
                .setPositiveText(getString(R.string.delete_common_use))
                .setNegativeText(getString(R.string.ask_next))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            presenter.removeBookMark(data.getBookMarkType(), data.getItemId(), data);

                        }
                    }
                }).build().show(getBaseActivity().getSupportFragmentManager(), "bookmark_delete_dialog");
    }

    /**
     * When the server has unmarked it, a BookMarkItem is removed from the list on the UI thread. A
     * bean of another type is left as is.
     */
    @Override
    public void onBookMarkChanged(final IBookMarkBean bean, boolean marked) {
        if (!marked) {
            if (bean instanceof BookMarkItem) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeBookMark((BookMarkItem) bean);

                    }
                });
            }
        }
    }

    @Override
    public void onOfflineStart(OfflineItem offlineItem) {
        // Offline start, success and removal all put the offline item's file item back into the
        // matching row and redraw it.
        refreshBookMarkItem(offlineItem.getFileItem());

    }

    @Override
    public void onOfflineSuccess(OfflineItem offlineItem, boolean downloaded) {
        refreshBookMarkItem(offlineItem.getFileItem());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the presenter and the obtainer get this fragment as page and as view, so their
        // results come back through the IBookMarkListView methods.
        presenter = new BookMarkPresenter(this, this);
        obtainer = new BookMarkListObtainer(this, this);
        redirectPresenter = new RedirectorItemEventPresenter(this, this);
        redirectPresenter.addEventPresenter(presenter);
        redirectPresenter.addEventPresenter(offlinePresenter = new OfflineEventPresenter(this, this));
        redirectPresenter.addEventPresenter(new ItemCopyMoveEventProcessor(this));
    }

    @Override
    public void onViewReady(boolean forceGet, Bundle data) {
        super.onViewReady(forceGet, data);
        // With forceGet, the loading state is shown and the network is used. Otherwise the
        // obtainer refreshes without the network. Both paths merge.
        if (forceGet) {
            showLoading();
            obtainer.refreshData(true, true);
        } else {
            obtainer.refreshData(true, false);
        }
    }

    /**
     * Shown again under its tab: the marks made on other pages since come from the server.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            obtainer.refreshData(false, true);
        }
    }

    @Override
    public void showBookMarks(boolean isLocalData, final List<BookMarkItem> data) {
        // Nothing happens once the page is closed. The data can be null when the network fetch
        // fails, and it is passed to setItems as it is.
        if (isPageClosed()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(data);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to redirectPresenter. Its return value is not used.
        if (redirectPresenter.onActivityResult(requestCode, resultCode, data)) {
        }
    }

    @Override
    public void onItemsAdded(BaseItem... items) {
    }

    @Override
    public void onItemsUpdated(final BaseItem... items) {
        if (items != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (BaseItem baseItem : items) {
                        BookMarkItem markItem = findBookMarkItem(baseItem);
                        // Only file or folder bookmarks that still hold an item are updated. Each
                        // one gets the new item, is saved to BookMarkService and has its row
                        // redrawn.
                        if (markItem != null && markItem.getItem() != null) {
                            markItem.setItem(baseItem);
                            BookMarkService.getInstance(getContext()).updateBookMark(markItem);
                            refreshBookMark(markItem);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true when the title is the delete title and the dialog has been shown; otherwise it
     * returns the presenter's answer. Titles are compared with localized strings, so callers must
     * pass display text.
     */
    public boolean handleMenuAction(IBookMarkBean data, String menuTitle) {
        if (getString(R.string.delete_common_use).equals(menuTitle)) {
            showDeleteDialog(data);
        } else {
            return presenter.handleMenuClick(data, menuTitle);
        }
        return true;
    }

    /**
     * Hides the list and shows the loading page. finishRefresh undoes both.
     */
    public void showLoading() {
        if (isPageClosed()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.GONE);
                pageContainer.setIsLoading(true);
            }
        });
    }

    /**
     * Redraws the row found with equals. A null or absent item is a no-op.
     */
    public void refreshBookMark(BookMarkItem bookMarkItem) {
        if (bookMarkItem != null) {
            int pos = adapter.getItems().indexOf(bookMarkItem);
            if (pos >= 0) {
                adapter.notifyItemChanged(pos);
            }
        }
    }

    @Override
    public void updateBookMark(IBookMarkBean pos, boolean isAdd) {
        // Beans that are not BookMarkItem are ignored. Removing first keeps the item from
        // appearing twice; if it was absent, the remove does nothing and the item is simply
        // inserted.
        if (pos instanceof BookMarkItem) {
            final BookMarkItem bookMarkItem = (BookMarkItem) pos;
            // An added bookmark goes to the top. An existing one is placed again by its created_at
            // through findInsertPosition.
            if (isAdd) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeBookMark(bookMarkItem);
                        insertBookMark(bookMarkItem, 0);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeBookMark(bookMarkItem);
                        insertBookMark(bookMarkItem, findInsertPosition(bookMarkItem));
                    }
                });

            }
        }
    }

    @Override
    public void onOfflineRemoved(OfflineItem offlineItem) {
        refreshBookMarkItem(offlineItem.getFileItem());
    }

    @Override
    public void onItemsDeleted(final BaseItem... items) {
        // Each deleted item removes the file or folder bookmark that matches it, if there is one.
        if (items != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (BaseItem baseItem : items) {
                        BookMarkItem bookMarkItem = findBookMarkItem(baseItem);
                        if (bookMarkItem != null) {
                            removeBookMark(bookMarkItem);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void finishRefresh() {
        // Shows the list again and clears both the loading page and the pull-to-refresh spinner.
        if (isPageClosed()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.VISIBLE);
                pageContainer.setIsLoading(false);
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
