/*
 * Fragment that shows the paged feed list of one file or folder and acts as both page and
 * IFeedView for its FeedPresenter. onCreate reads the item and fromPreview from the arguments
 * built by createArguments, onCreateView binds the views and wires the list, and page 0 loads each
 * time the fragment becomes visible. Pull-to-refresh reloads page 0 and load-more asks for the
 * next page. Replies come back through showFeeds, appendFeeds and hideLoading, which update page
 * and the adapter on the UI thread.
 */
package com.cybezo.folderlist.folderpage.feed;

import adapterdelegates.ItemActionClickListener;
import adapterdelegates.ItemLongClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.Blankpage;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemFeedListFragment extends BaseFragment implements IFeedView {

    final List<Feed> feeds = new ArrayList<>();
    BaseItem item;
    FeedPresenter presenter;
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(id = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;
    EmptyableListDelegationAdapter<Serializable> adapter;
    /**
     * Index of the last page loaded, starting at 0. Load-more raises it before the request, and
     * showFeeds and appendFeeds then set it to the page the reply belongs to.
     */
    long page = 0;
    private boolean fromPreview;

    /**
     * The keys must match what onCreate reads: "ItemInfo" and "fromPreview".
     */
    public static Bundle createArguments(BaseItem item, boolean fromPreview) {
        final Bundle arg = new Bundle();
        arg.putSerializable("ItemInfo", item);
        arg.putBoolean("fromPreview", fromPreview);
        return arg;
    }

    private void setupList() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadFeeds(item, 0);
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // For example, after page 2 is shown, load-more requests page 3.
                page++;
                presenter.loadFeeds(item, page);
            }
        });
        final FragmentActivity activity = getActivity();
        recyclerView.addItemDecoration(new ListDividerItemDecoration(activity));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new EmptyableListDelegationAdapter<>();
        // The delegate receives the fragment's item, so setupList must run after onCreate has read
        // the arguments.
        FeedItemDelegate feedItemDelegate = new FeedItemDelegate(activity, item);
        feedItemDelegate.setOnItemLongClickListener(new ItemLongClickListener<Feed>() {
            @Override
            public void onItemLongClick(View view, int position, Feed feed, int itemType) {
                // A long press passes the fragment's item as about, so the presenter can skip
                // jumping to the folder already shown.
                presenter.handleFeedAction(ItemFeedListFragment.this, item, feed);
            }
        });
        feedItemDelegate.setItemClickListener(new FeedClickListener(this));
        feedItemDelegate.setOnItemActionClickListener(new ItemActionClickListener<Feed>() {
            @Override
            public void onActionClick(View view, Feed feed, int action) {
                // The comment and view actions use the fragment's item, not the tapped feed;
                // file_view_action casts item to FileItem, so it assumes this list belongs to a
                // file. feed_item reads its Feed.FeedItem from the tapped view's tag.
                switch (action) {
                    case R.id.comment_action:
                        CybezoRedirector.openComments(ItemFeedListFragment.this.getActivity(), item.id, item.isFolder());
                        break;
                    case R.id.file_view_action:
                        CybezoRedirector.previewFile(ItemFeedListFragment.this.getActivity(), (FileItem) item, false,
                                null, null);
                        break;
                    case R.id.feed_item:
                        presenter.openFeedItem(ItemFeedListFragment.this, (Feed.FeedItem) view.getTag());
                        break;
                }
            }
        });
        adapter.addDelegate(feedItemDelegate);
        recyclerView.setAdapter(adapter);
        // The adapter is attached to pageContainer, which gets the blank-feed page as its empty
        // page.
        pageContainer.attachAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.create(getActivity(), getString(R.string.blank_feed)));
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        ViewBinder.bind(this, rootView);
        setupList();
        return rootView;
    }

    @Override
    protected String getFragmentTag() {
        // Class.toString yields "class " followed by the fully qualified class name.
        return ItemFeedListFragment.class.toString();
    }

    @Override
    public void onFileClicked(FileItem item) {
        // When opened from a preview, a file tap finishes the activity instead of opening a second
        // preview.
        if (fromPreview) {
            getActivity().finish();
        } else
            CybezoRedirector.previewFile(getActivity(), item, false, null, null);
    }

    @Override
    public void showFeeds(final List<Feed> feeds, final long current) {
        // These view callbacks arrive from the network callback, so page and list changes are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                page = current;
                adapter.setItems(feeds);
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean shown, Bundle data) {
        super.onVisibilityChanged(shown, data);
        // Reloads page 0 on every show, and showFeeds then resets page to 0.
        if (shown) {
            presenter.loadFeeds(item, 0);
        }
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void appendFeeds(final List<Feed> datas, final long current) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                page = current;
                adapter.addItems(datas);
                // Only appendFeeds clears the load-more state; showFeeds leaves the refresh
                // spinner to hideLoading.
                refreshLayout.setLoading(false);
            }
        });
    }

    @Override
    public void goBack() {
        // Called from the presenter's access-denied dialog. For a folder the feed tab is closed
        // and the file tab selected; for a file the activity receives a back press.
        if (item.isFolder()) {
            TabLayoutManager.closeTab(this, FolderDetailFragment.TAG.feed.getTag());
            showFileTab();
        } else {
            getActivity().onBackPressed();
        }
    }

    public void showFileTab() {
        TabLayoutManager.selectTab(this, FolderDetailFragment.TAG.file.getTag());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        item = ((BaseItem) args.getSerializable("ItemInfo"));
        fromPreview = args.getBoolean("fromPreview");
        // The fragment is passed as both page and view, so loading, errors and navigation all go
        // through this instance.
        presenter = new FeedPresenter(this, this);
    }
}
