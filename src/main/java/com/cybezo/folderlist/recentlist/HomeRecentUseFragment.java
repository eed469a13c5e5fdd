/*
 * Home-screen card that lists up to three recently used files under a title row. Position 0 is
 * always the title. Later positions show a loading element while loading is true, a single empty
 * element when there are no entries, or the entries in order. The obtainer's result lands in
 * onRecentListLoaded, which trims the list and clears loading. Bookmark, offline and item-update
 * events patch single rows through updateRecentItem, while additions, deletions and finished loads
 * reload the whole card.
 */
package com.cybezo.folderlist.recentlist;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.folderlist.adapters.delegates.RecentUseDelegate;
import com.cybezo.folderlist.adapters.element.ItemEmptyDelegate;
import com.cybezo.folderlist.adapters.element.ItemLoadingDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderlist.recentlist.processor.IRecentListUpdatePage;
import com.cybezo.framework.BaseMixedListDataFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.ArrayList;
import java.util.List;

public class HomeRecentUseFragment extends BaseMixedListDataFragment implements IItemEventUpdate, IOfflineEventView, IRecentListUpdatePage, IBookMarkView {
    /**
     * After onRecentListLoaded it holds at most three entries; adapter position p maps to index p
     * - 1.
     */
    final ArrayList<RecentItem> recentItems = new ArrayList();
    ItemEventProcesser eventProcesser;
    private BookMarkPresenter bookMarkPresenter;
    private OfflineEventPresenter offlinePresenter;
    private ItemCopyMoveEventProcessor copyMoveProcessor;
    /**
     * The count of three matches the trim in onRecentListLoaded and the threshold in isRecentFull.
     */
    private GetRecentTaskDataObtainer recentDataObtainer = new HomeRecentUseFragment$1(this, this, 3);

    /**
     * Starts true and is cleared by the first loaded result; nothing in this class sets it back,
     * so later reloads keep the current rows.
     */
    boolean loading = true;

    /**
     * Linear scan that returns the first entry with the given file id, or null when none matches.
     */
    private RecentItem findRecentItem(long fileId) {
        for (RecentItem item : recentItems) {
            if (item.getFileId() == fileId) {
                return item;
            }
        }
        return null;
    }

    private boolean isRecentEmpty() {
        return recentItems.isEmpty();
    }

    /**
     * Three is the cap, so a full card is also the only case where the title offers a see-more
     * action.
     */
    private boolean isRecentFull() {
        return recentItems.size() >= 3;
    }

    /**
     * For example, with two entries and loading cleared: the count is 3, position 0 is a title
     * without action text, and positions 1 and 2 are entries 0 and 1.
     */
    @Override
    public Object getItem(int position) {
        if (position == 0) {
            TitleElement element = new TitleElement(getString(R.string.recent_use));
            element.actionText = isRecentFull() ? getString(R.string.see_more) : null;
            return element;
        } else {
            if (isLoading()) {
                return new ItemLoadingDelegate.LoadingElement();
            } else if (isRecentEmpty()) {
                return new ItemEmptyDelegate.Element(null, getString(R.string.empty_recent_use));
            } else {
                return recentItems.get(position - 1);
            }
        }
    }

    @Override
    public void onBookMarkChanged(IBookMarkBean item, boolean marked) {
        updateRecentItem((FileItem) item);
    }

    /**
     * Replaces the file data of the matching entry in place and redraws only that row. Files not
     * in the card are ignored, and so is an entry the adapter reports at a negative index.
     */
    public void updateRecentItem(FileItem it) {
        RecentItem recentItem = findRecentItem(it.getItemId());
        if (recentItem != null) {
            recentItem.setFileItem(it);
            int indexOfItem = indexOf(recentItem);
            if (indexOfItem >= 0) {
                notifyItemChanged(indexOfItem);
            }
        }
    }

    @Override
    public void onOfflineStart(OfflineItem offlineItem) {
        updateRecentItem(offlineItem.getFileItem());
    }

    @Override
    public void onOfflineRemoved(OfflineItem item) {
        updateRecentItem(item.getFileItem());
    }

    @Override
    protected void initAdapterDelegates(List<ListAdapterDelegate> adapters) {
        Context context = getContext();
        RecentUseDelegate recentUseDelegate = new RecentUseDelegate(context);
        recentUseDelegate.setOnMoreClickListener(new HomeRecentUseFragment$2(this));
        recentUseDelegate.setOnSwipeMenuClickListener(new HomeRecentUseFragment$3(this));
        recentUseDelegate.setItemClickListener(new HomeRecentUseFragment$4(this));
        adapters.add(recentUseDelegate);

        TitleElementDelegate titleElementDelegate = new TitleElementDelegate(context);
        titleElementDelegate.setOnActionClickListener(new HomeRecentUseFragment$5(this));
        adapters.add(titleElementDelegate);
        adapters.add(new ItemEmptyDelegate(context));
        adapters.add(new ItemLoadingDelegate(context));
    }

    /**
     * A null list empties the card. Extra entries are dropped from the end, so loading five
     * entries keeps the first three.
     */
    @Override
    public void onRecentListLoaded(List<RecentItem> recentItems, boolean hasMore) {
        this.recentItems.clear();
        if (recentItems != null) {
            this.recentItems.addAll(recentItems);
        }
        // show at most three recent items
        while (this.recentItems.size() > 3) {
            this.recentItems.remove(this.recentItems.size() - 1);
        }
        notifyDataChanged(true);
        loading = false;

    }

    @Override
    public void onLoadFinished(boolean success, Bundle data) {
        super.onLoadFinished(success, data);
        reloadData();
    }

    @Override
    public void onItemsUpdated(BaseItem... items) {
        // Update callbacks are not assumed to be on the UI thread, so row changes are posted
        // there.
        runOnUiThread(new HomeRecentUseFragment$6(this, items));
    }

    @Override
    public int getItemCount() {
        // An empty list still needs two rows, the title plus one loading or empty placeholder;
        // three entries give four rows.
        return isRecentEmpty() ? 2 : recentItems.size() + 1;
    }

    @Override
    public void onOfflineSuccess(OfflineItem item, boolean isUpdate) {
        updateRecentItem(item.getFileItem());
    }

    @Override
    public void onItemsDeleted(BaseItem... items) {
        reloadData();
    }

    @Override
    public void onItemsAdded(BaseItem... items) {
        reloadData();
    }


    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        eventProcesser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event processor must exist before any row listener or onActivityResult uses it; each
        // presenter registered here routes its events through it.
        eventProcesser = new ItemEventProcesser(this, this);
        eventProcesser.addEventPresenter(bookMarkPresenter = new BookMarkPresenter(this, this));
        eventProcesser.addEventPresenter(offlinePresenter = new OfflineEventPresenter(this, this));
        copyMoveProcessor = new ItemCopyMoveEventProcessor(this);
        eventProcesser.addEventPresenter(copyMoveProcessor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void reloadData() {
        // Passes the current loading flag and true to the obtainer; the result returns through the
        // obtainer's onLoaded.
        recentDataObtainer.load(isLoading(), true);
    }

}
