/*
 * Shows up to MAX_COUNT recently used files, loaded by a GetRecentTaskDataObtainer that reads only
 * from the server. Row taps, the more button and swipe actions all go to one ItemEventProcesser,
 * which holds bookmark, offline and copy/move presenters; their results come back through the view
 * interfaces this activity implements. Added, updated or deleted items trigger a fresh server
 * load, while bookmark and offline changes only redraw the rows already held. Each list update and
 * each error ends on the UI thread by clearing both the page's loading state and the pull spinner.
 */
package com.cybezo.folderlist.recentlist;

import adapterdelegates.ItemClickListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.Blankpage;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.folderlist.adapters.delegates.RecentUseDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderlist.recentlist.processor.IRecentListUpdatePage;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.RecentItemApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.List;

/**
 * All the files the user used lately (CybezoRedirector.openRecentList), the latest first, with
 * their menus; the title bar's button clears the list.
 */
public class RecentListActivity extends BaseActionBarActivity implements IRecentListUpdatePage, IBookMarkView, IItemEventUpdate, IOfflineEventView {
    /**
     * The count sent with every recent-items request.
     */
    static final int MAX_COUNT = 100;
    private final EmptyableListDelegationAdapter<RecentItem> adapter = new EmptyableListDelegationAdapter<>();
    private PageContainer pageContainer;
    private CustomRefreshLayout refreshLayout;
    ItemEventProcesser eventProcesser;

    /**
     * onLoaded gets null both from the empty library pass and from a failed request; both are
     * skipped, so a failed reload keeps the rows already shown.
     */
    private final GetRecentTaskDataObtainer obtainer = new GetRecentTaskDataObtainer(this, MAX_COUNT) {
        @Override
        public void onLoaded(boolean success, List<RecentItem> items) {
            if (items != null) {
                onRecentListLoaded(items, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_recyclerview_loading_layout_v2);
        eventProcesser = new ItemEventProcesser(this, this);
        eventProcesser.addEventPresenter(new BookMarkPresenter(this, this));
        // BookMarkPresenter and OfflineEventPresenter both get this activity as their view, so
        // their changes come back to onBookMarkChanged and the onOffline methods.
        eventProcesser.addEventPresenter(new OfflineEventPresenter(this, this));
        eventProcesser.addEventPresenter(new ItemCopyMoveEventProcessor(this));
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        RecentUseDelegate delegate = new RecentUseDelegate(this);
        delegate.setItemClickListener(new ItemClickListener<RecentItem>() {
            @Override
            public void onItemClick(View view, RecentItem item, int position) {
                // Rows hold RecentItems, while every action is passed the FileItem inside them.
                eventProcesser.openFile(item.getFileItem(), null);
            }
        });
        delegate.setOnMoreClickListener(new ItemClickListener<RecentItem>() {
            @Override
            public void onItemClick(View view, RecentItem item, int position) {
                eventProcesser.showMoreMenu(item.getFileItem());
            }
        });
        delegate.setOnSwipeMenuClickListener(new OnSwipeMenuClickListener<RecentItem>() {
            @Override
            public void onMenuClick(View view, String action, RecentItem item, int position) {
                eventProcesser.handleItemAction(item.getFileItem(), action);
            }
        });
        adapter.addDelegate(delegate);
        list.setAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.create(this, getString(R.string.empty_recent_use)));
        pageContainer.attachAdapter(adapter);
        refreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads from the server only; the library pass would just hand back null.
                obtainer.load(false, true);
            }
        });
        // The loading state is set before the first request; onRecentListLoaded or handleException
        // clears it.
        pageContainer.setIsLoading(true);
        obtainer.load(false, true);
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.recent_use))
                .setRightText(getString(R.string.clear_recent_use))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmClear();
                    }
                })
                .build());
        return true;
    }

    /**
     * Nothing is cleared until the user confirms, and the dialog is dismissed on either button.
     */
    private void confirmClear() {
        SimpleDialogBuilder.builder().setMessage(getString(R.string.sure_clear_recent_use))
                .setPositiveText(getString(R.string.clear_recent_use)).setNegativeText(getString(R.string.cancel))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            clear();
                        }
                    }
                }).build().show(getSupportFragmentManager(), "clear_recent");
    }

    private void clear() {
        NetEngine.getInstance().request(RecentItemApi.clearRecentItems()).enqueue(new NetEngine.RestCallback2<DataTypes.SimpleResponse>(this) {
            @Override
            public void onSuccess(DataTypes.SimpleResponse result) {
                // Only a success flag from the server empties the list, and it is emptied here by
                // passing null items rather than by asking the server again.
                if (result.success) {
                    onRecentListLoaded(null, false);
                }
            }
        });
    }

    @Override
    public void onRecentListLoaded(final List<RecentItem> recentItems, boolean hasMore) {
        // Callers may not be on the UI thread, so all view work is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(false);
                refreshLayout.setRefreshing(false);
                adapter.setItems(recentItems);
            }
        });
    }

    @Override
    public boolean handleException(NetworkException exception) {
        // The indicators are cleared on the UI thread; the base class then handles the error
        // itself, and its result is returned.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(false);
                refreshLayout.setRefreshing(false);
            }
        });
        return super.handleException(exception);
    }

    @Override
    public void onBookMarkChanged(IBookMarkBean bean, boolean marked) {
        // A bookmark change only redraws the rows from the data already held, without a reload.
        refresh();
    }

    @Override
    public void onItemsAdded(BaseItem... items) {
        // Adds, updates and deletes can change which files count as recent, so each one reloads
        // the list from the server without setting the loading state.
        obtainer.load(false, true);
    }

    @Override
    public void onItemsUpdated(BaseItem... items) {
        obtainer.load(false, true);
    }

    @Override
    public void onItemsDeleted(BaseItem... items) {
        obtainer.load(false, true);
    }

    @Override
    public void onOfflineStart(OfflineItem item) {
        // Offline progress only changes how the rows draw, so each callback redraws them in place.
        refresh();
    }

    @Override
    public void onOfflineSuccess(OfflineItem item, boolean isUpdate) {
        refresh();
    }

    @Override
    public void onOfflineRemoved(OfflineItem item) {
        refresh();
    }

    private void refresh() {
        // IOfflineEventView calls may come from a worker thread, so the redraw is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to the processor once the base class has seen it.
        eventProcesser.onActivityResult(requestCode, resultCode, data);
    }
}
