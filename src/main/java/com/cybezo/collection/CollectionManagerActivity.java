/*
 * Shows a paged, pull-to-refresh list of collections for the BaseItem passed in the launching
 * intent, loading pages through CollectionInfoPresenter, which calls back into showCollections for
 * page one and showMoreCollections for each later page. The fields pageCount and currentPage are
 * shared by those callbacks and the refresh and load-more listeners to decide when load-more is
 * allowed. Tapping a row opens that collection, and a successful result for request code 46 pushes
 * the returned collection into the adapter.
 */
package com.cybezo.collection;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.collection.delegate.CollectionInfoItemDelegate;
import com.cybezo.collection.presenter.CollectionInfoPresenter;
import com.cybezo.collection.view.ICollectionListView;
import com.cybezo.common.Blankpage;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.item.BaseItem;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.List;

public class CollectionManagerActivity extends BaseActionBarActivity implements ICollectionListView {

    private RecyclerView recyclerView;
    private PageContainer pageContainer;
    private ListDelegationAdapter<Serializable> adapter;
    CollectionInfoPresenter presenter;
    BaseItem item;
    CustomRefreshLayout refreshLayout;
    /**
     * Total page count reported by the last load; starts at 1 so a load-more before any result
     * would still request page 1.
     */
    int pageCount = 1;
    /**
     * Number of pages shown so far: 0 before the first result or after a refresh, then 1 after
     * showCollections and one more per showMoreCollections.
     */
    int currentPage = 0;

    @Override
    public void showCollections(int pageCount, List<Collection> collections) {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        this.pageCount = pageCount;
        // The first page is now shown, whatever currentPage held before, so refresh and first load
        // both land here.
        this.currentPage = 1;
        // Load-more stays on only while pages remain: with pageCount 3 it is enabled, and with
        // pageCount 1 or 0 the later check turns it off.
        if (currentPage < pageCount) {
            refreshLayout.setLoadEnable(true);
        }
        // A null or empty list switches the container to its empty page set up in onCreate; any
        // other list hides it.
        if (collections == null || collections.size() == 0) {
            adapter.setItems(collections);
            pageContainer.setIsEmpty(true);
        } else {
            adapter.setItems(collections);
            pageContainer.setIsEmpty(false);
        }
        if (currentPage >= pageCount) {
            refreshLayout.setLoadEnable(false);
        }
    }

    @Override
    public void showMoreCollections(int pageCount, List<Collection> collections) {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        pageContainer.setIsEmpty(false);
        this.pageCount = pageCount;
        this.currentPage++;
        adapter.addItems(collections);
        if (currentPage >= pageCount) {
            refreshLayout.setLoadEnable(false);
        }
    }

    @Override
    public boolean setupActionBar() {
        Params.Builder builder = Params.builder();

        builder.setTitle(getString(R.string.manage_collections
        )).setLeftText(getString(R.string.close)).setLeftEnabled(true);

        getActionLayoutManager().setParams(builder.build());

        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is started after super.finish() so it plays as this screen closes.
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 46 that carries a "collection" extra reaches
        // the adapter, through updateItem.
        if (resultCode == RESULT_OK && requestCode == 46) {
            Collection collection = (Collection) data.getSerializableExtra("collection");
            if (collection != null) {
                adapter.updateItem(collection);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_manager);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The intent must carry a BaseItem under "item"; its id is read for the first load and on
        // every refresh and load-more.
        item = (BaseItem) getIntent().getSerializableExtra("item");
        this.presenter = new CollectionInfoPresenter(this, this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the page counter before reloading page 1; showCollections then sets it
                // back to 1.
                currentPage = 0;
                presenter.loadCollectionList(1, item.id);
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // load the next page while pages remain
                if (currentPage < pageCount) {
                    // Requests the page after the last one shown, e.g. page 2 when currentPage is
                    // 1.
                    presenter.loadCollectionList(currentPage + 1, item.id);
                } else {
                    refreshLayout.setLoadEnable(false);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new ListDelegationAdapter<>();
        ListDividerItemDecoration listDividerItemDecoration = new ListDividerItemDecoration(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(listDividerItemDecoration);
        CollectionInfoItemDelegate delegate = new CollectionInfoItemDelegate(this);
        adapter.addDelegate(delegate);
        delegate.setItemClickListener(new ItemClickListener<Collection>() {
            @Override
            public void onItemClick(View view, Collection collection, int i) {
                CybezoRedirector.gotoCollection(CollectionManagerActivity.this, collection);
            }
        });
        // The empty page must be set before the first result, since showCollections may switch to
        // it.
        pageContainer.setEmptyPage(Blankpage.createCollectionEmptyPage(this));
        pageContainer.setIsLoading(true);
        presenter.loadCollectionList(1, item.id);
    }
}
