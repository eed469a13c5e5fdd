/*
 * Shows a collection's details to the user who started it: a header, tabs switching between actors
 * who have and have not uploaded, and each actor's uploaded items, all in one RecyclerView built
 * from adapter delegates. onCreate reads the message, collection and initCollection flag from
 * saved state or the intent, builds the presenters and adapter, then either loads actors for a
 * known collection or loads the collection by the message's process id. Presenter callbacks form a
 * chain: showCollectionInfo loads actors, showActors loads page 1 of actor items, and
 * showActorsWithItems appends later pages requested by load-more. The adapter holds the shared
 * state (current collection, actor lists, paging), and every handler reads the collection back
 * from it. The pendingAnonymousCheck flag makes the automatic send menu for an anonymous
 * collection appear once after the first load.
 */
package com.cybezo.collection;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import adapterdelegates.ItemClickListener;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.collection.adapter.OriginatorCollectionInfoAdapter;
import com.cybezo.collection.delegate.CollectionFinishedUserDelegate;
import com.cybezo.collection.delegate.CollectionItemDelegate;
import com.cybezo.collection.delegate.CollectionUnfinishedUserDelegate;
import com.cybezo.collection.delegate.OriginatorCollectInfoHeaderDelegate;
import com.cybezo.collection.delegate.TabLayoutDelegate;
import com.cybezo.collection.presenter.CollectionInfoPresenter;
import com.cybezo.collection.presenter.CollectionOperatePresenter;
import com.cybezo.collection.presenter.CollectionRedirectorPresenter;
import com.cybezo.collection.view.ICollectionInfoView;
import com.cybezo.collection.view.ICollectionOperateView;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.mvp.IJumpPreviewView;
import com.cybezo.folderlist.folderpage.mvp.JumpPreviewPresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.collection.CollectionActor;
import com.cybezo.model.collection.CollectionItem;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.utils.SystemHelper;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.message.BaseMessageDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for three presenters: collection info, collection operations and file preview.
 * Several of their callbacks are left empty because this screen ignores those events.
 */
public class OriginatorCollectionInfoActivity extends BaseMessageDetailActivity
        implements ICollectionInfoView, ICollectionOperateView, IJumpPreviewView {
    private PageContainer pageContainer;
    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Owns the displayed collection, actor lists and page counter. Code that needs the current
     * collection reads it from here rather than from a field of the activity.
     */
    OriginatorCollectionInfoAdapter adapter;
    CollectionInfoPresenter infoPresenter;
    CollectionOperatePresenter operatePresenter;
    ItemEventProcesser itemEventProcesser;
    JumpPreviewPresenter jumpPreviewPresenter;
    CollectionRedirectorPresenter redirectorPresenter;

    /**
     * Used only when no collection was passed in, to get the process id for loading it.
     */
    private Message message;
    /**
     * True when the screen was opened with the init_collection flag. It selects a Close label
     * instead of a back arrow and a slide-out-to-bottom exit, and it allows the automatic send
     * menu.
     */
    private boolean initCollection;
    /**
     * Set in onCreate and cleared once the send menu has been shown, so later reloads do not show
     * it again.
     */
    private boolean pendingAnonymousCheck;

    /**
     * Must run after the adapter is created in onCreate, because it registers seven delegates on
     * it before attaching click listeners to five of them.
     */
    private void initDelegates() {
        OriginatorCollectInfoHeaderDelegate headerDelegate = new OriginatorCollectInfoHeaderDelegate(this);
        TabLayoutDelegate tabLayoutDelegate = new TabLayoutDelegate(this);
        CollectionFinishedUserDelegate finishedUserDelegate = new CollectionFinishedUserDelegate(this);
        CollectionUnfinishedUserDelegate unfinishedUserDelegate = new CollectionUnfinishedUserDelegate(this);
        CollectionItemDelegate collectionItemDelegate = new CollectionItemDelegate(this, true);

        adapter.addDelegate(headerDelegate);
        adapter.addDelegate(tabLayoutDelegate);
        adapter.addDelegate(finishedUserDelegate);
        adapter.addDelegate(unfinishedUserDelegate);
        adapter.addDelegate(collectionItemDelegate);
        adapter.addDelegate(new DividerElementDelegate(this));
        adapter.addDelegate(new VerticalEmptyDelegate(this));

        // The header click casts the collection's item to FolderItem to open its space location,
        // so it assumes a collection has been loaded.
        headerDelegate.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CybezoRedirector.openSpaceLocation(OriginatorCollectionInfoActivity.this,
                        new SpaceLocation((FolderItem) adapter.getCollection().item), "");
            }
        });

        tabLayoutDelegate.setTabClickListener(new TabLayoutDelegate.OnTabClickListener() {
            @Override
            public void onTabClick(int tabPosition, TabLayout.Tab tab, View view) {
                // Tab 0 hides the supplied view and lists actors who uploaded; any other tab shows
                // the view and lists unfinished actors.
                if (tabPosition == 0) {
                    view.setVisibility(View.GONE);
                    adapter.showUploadedActors();
                } else {
                    view.setVisibility(View.VISIBLE);
                    adapter.showUnfinishedActors();
                }
            }
        });

        finishedUserDelegate.setItemClickListener(new ItemClickListener<CollectionActor>() {
            @Override
            public void onItemClick(View itemView, CollectionActor item, int position) {
                CybezoRedirector.showContactInfo(OriginatorCollectionInfoActivity.this, item.actor);
            }
        });

        // The last argument of showRemoveActorDialog is true here and false in the
        // unfinished-actor handler, marking which list the removed actor came from.
        finishedUserDelegate.setMoreClickListener(new ItemClickListener<CollectionActor>() {
            @Override
            public void onItemClick(View itemView, final CollectionActor item, int position) {
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(OriginatorCollectionInfoActivity.this).createRemoveUserMenu();
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean menuItem, View view, int position) {
                        // Menu choices are matched by comparing the item's displayed text with the
                        // string resource, so the menu labels and these resources must stay
                        // identical.
                        if (menuItem.text.equals(getString(R.string.remove_user))) {
                            operatePresenter.showRemoveActorDialog(adapter.getCollection().id, item, true);
                        }
                    }
                });
                dialog.show(OriginatorCollectionInfoActivity.this, "CollectionUserMoreMenuDialog");
            }
        });

        unfinishedUserDelegate.setItemClickListener(new ItemClickListener<CollectionActor>() {
            @Override
            public void onItemClick(View itemView, CollectionActor item, int position) {
                CybezoRedirector.showContactInfo(OriginatorCollectionInfoActivity.this, item.actor);
            }
        });

        unfinishedUserDelegate.setMoreClickListener(new ItemClickListener<CollectionActor>() {
            @Override
            public void onItemClick(View itemView, final CollectionActor item, int position) {
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(OriginatorCollectionInfoActivity.this).createRemoveUserMenu();
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean menuItem, View view, int position) {
                        if (menuItem.text.equals(getString(R.string.remove_user))) {
                            operatePresenter.showRemoveActorDialog(adapter.getCollection().id, item, false);
                        }
                    }
                });
                dialog.show(OriginatorCollectionInfoActivity.this, "CollectionUserMoreMenuDialog");
            }
        });

        collectionItemDelegate.setItemClickListener(new ItemClickListener<CollectionItem>() {
            @Override
            public void onItemClick(View itemView, CollectionItem item, int position) {
                jumpPreviewPresenter.previewFile(item.item.id);
            }

        });

        collectionItemDelegate.setMoreClickListener(new ItemClickListener<CollectionItem>() {
            @Override
            public void onItemClick(View itemView, final CollectionItem item, int position) {
                // The delete menu is offered for any item row; the deletion result comes back
                // through onItemsDeleted in the processor callback set up in onCreate.
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(OriginatorCollectionInfoActivity.this).createDeleteMenu();
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean menuItem, View view, int position) {
                        if (menuItem.text.equals(getString(R.string.delete))) {
                            itemEventProcesser.deleteItem(item.item);
                        }
                    }
                });
                dialog.show(OriginatorCollectionInfoActivity.this, "createCollectionItemMoreMenuDialog");
            }
        });
    }

    /**
     * Stops the page loading state, the pull-to-refresh spinner and the load-more footer; each
     * path that ends a load calls it.
     */
    private void resetRefreshState() {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public void showActorWithItems(DataTypes.ActorWithItems actorWithItems) {
    }

    /**
     * Page 1 (or any value up to 1) replaces the item list and resets the page counter, while
     * later pages are appended. For example, with a page count of 3, page 2 appends and keeps
     * load-more enabled, and page 3 appends and disables it.
     */
    @Override
    public void showActorsWithItems(int currentPage, List<DataTypes.ActorWithItems> items) {
        resetRefreshState();
        if (currentPage > 1) {
            adapter.setCurrentPage(currentPage);
            adapter.addActorItems(items);
        } else {
            adapter.setCurrentPage(1);
            adapter.setActorItems(items);
        }
        if (currentPage >= adapter.getPageCount()) {
            refreshLayout.setLoadEnable(false);
        } else {
            refreshLayout.setLoadEnable(true);
        }
        // A freshly created anonymous collection offers its link once, after the first load
        if (pendingAnonymousCheck && initCollection && adapter.getCollection().is_anonymous) {
            operatePresenter.showSendMenu(adapter.getCollection());
            pendingAnonymousCheck = false;
        }
    }

    @Override
    public void showCollectionInfo(Collection collection) {
        // The collection is both set and replaced before setupActionBar and the later checks read
        // adapter.getCollection().
        adapter.setCollection(collection);
        setupActionBar();
        adapter.replaceCollection(collection);
        // Progress text is updated only for named collections that are still valid.
        if (!adapter.getCollection().is_anonymous && adapter.getCollection().is_valid) {
            adapter.updateProgressText();
        }
        // An invalid collection ends loading here: items and progress text are removed, load-more
        // is disabled and any loading dialog is dismissed, without loading actors. A valid one
        // continues the chain into showActors.
        if (!adapter.getCollection().is_valid) {
            adapter.removeProgressText();
            adapter.clearItems();
            adapter.updateEmptyState();
            resetRefreshState();
            refreshLayout.setLoadEnable(false);
            LoadingBuilder.dismiss(getSupportFragmentManager());
        } else {
            infoPresenter.loadCollectionActors(collection.id);
        }
    }

    @Override
    public void onUploadSuccess(Collection collection, UploadRecord record, CollectionItem collectionItem) {
    }

    @Override
    public void onUploadFailed(Collection collection, UploadRecord record, NetworkException e) {
    }

    @Override
    public void onActorAdded(CollectionActor actor) {
        adapter.removeActor(actor);
    }

    @Override
    public void onFileClicked(FileItem fileItem) {
        CybezoRedirector.previewFile(this, fileItem, false, null, null);
    }

    /**
     * A null result from getPageActorIds(1) means there is no first page of actors to fetch, so
     * showActorsWithItems will not be called. This branch therefore ends loading itself and
     * repeats the one-time anonymous send-menu check.
     */
    @Override
    public void showActors(List<CollectionActor> finishedActors, List<CollectionActor> unfinishedActors) {
        adapter.setFinishedActors(finishedActors);
        adapter.setUnfinishedActors(unfinishedActors);
        long[] actorIds = adapter.getPageActorIds(1);
        if (actorIds != null) {
            infoPresenter.loadActorItems(1, adapter.getCollection().id, actorIds);
        } else {
            refreshLayout.setLoadEnable(false);
            resetRefreshState();
            if (pendingAnonymousCheck && initCollection && adapter.getCollection().is_anonymous) {
                operatePresenter.showSendMenu(adapter.getCollection());
                pendingAnonymousCheck = false;
            }
        }
    }

    @Override
    public void onActorsUpdated(List<CollectionActor> addedActors, List<CollectionActor> deletedActors, Collection collection) {
    }

    @Override
    public void onCollectionCreated(Collection collection) {
    }

    @Override
    public void onOperateError(NetworkException e) {
    }

    /**
     * Rebuilds the action bar after replacing the collection so the right-hand button matches the
     * new expired, closed or valid flags.
     */
    @Override
    public void onCollectionUpdated(Collection collection) {
        adapter.replaceCollection(collection);
        setupActionBar();
        adapter.updateEmptyState();
    }

    @Override
    protected Message getMessage() {
        return message;
    }

    /**
     * The left side shows Close when initCollection is set, otherwise a back arrow. On the right,
     * an expired or closed collection gets a relaunch button, an invalid one an empty disabled
     * button, and any other collection a More menu. Anonymous collections are opened in settings
     * without the actor list.
     */
    @Override
    public boolean setupActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.collection_details));
        if (initCollection) {
            builder.setLeftText(getString(R.string.close));
        } else {
            builder.setShowBack(true);
        }
        // The collection can be null when this runs in onCreate before any collection reaches the
        // adapter; then only the title and left button are set.
        if (adapter.getCollection() != null) {
            if (adapter.getCollection().is_expired || adapter.getCollection().is_closed) {
                builder.setRightText(getString(R.string.lauch_collection_navi)).setRightEnabled(true)
                        .setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (adapter.getCollection().is_anonymous) {
                                    redirectorPresenter.openEditSetting(OriginatorCollectionInfoActivity.this, adapter.getCollection());
                                } else {
                                    redirectorPresenter.openEditSetting(OriginatorCollectionInfoActivity.this, adapter.getCollection(), adapter.getAllActors());
                                }
                            }
                        });
            } else {
                if (!adapter.getCollection().is_valid) {
                    builder.setRightText("").setRightEnabled(false);
                } else {
                    builder.setRightText(getString(R.string.more)).setRightEnabled(true).setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomSlidingNewDialog dialog = new SlidingMenuFactory(OriginatorCollectionInfoActivity.this)
                                    .createCollectionMenu(adapter.getCollection());
                            dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                                @Override
                                public void onMenuItemClick(MenuItemBean menuItem, View view, int position) {
                                    // As elsewhere, menu entries are identified by their visible
                                    // text, so each branch depends on the string resource matching
                                    // the label built by SlidingMenuFactory.
                                    if (menuItem.text.equals(getString(R.string.edit_collection))) {
                                        if (adapter.getCollection().is_anonymous) {
                                            redirectorPresenter.openCreateSetting(OriginatorCollectionInfoActivity.this, adapter.getCollection());
                                        } else {
                                            redirectorPresenter.openCreateSetting(OriginatorCollectionInfoActivity.this, adapter.getCollection(), adapter.getAllActors());
                                        }
                                    } else if (menuItem.text.equals(getString(R.string.send_colleciton_link))) {
                                        operatePresenter.showSendMenu(adapter.getCollection());
                                    } else if (menuItem.text.equals(getString(R.string.stop_collection))) {
                                        operatePresenter.showCloseDialog(adapter.getCollection());
                                    }
                                }
                            });
                            dialog.show(OriginatorCollectionInfoActivity.this, "CollectionMoreMenuDialog");
                        }
                    });
                }
            }
        }
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    /**
     * Request codes 44 and 45 return the same extras: an updated collection plus added and deleted
     * actor lists, any of which may be missing. Code 45 also rebuilds the action bar and empty
     * state, and offers the send menu for an anonymous collection regardless of
     * pendingAnonymousCheck. The extras are read whenever the result is OK, so data is assumed
     * non-null there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 44 || requestCode == 45) {
                Collection collection = (Collection) data.getSerializableExtra("collection");
                ArrayList<CollectionActor> addedActors = (ArrayList<CollectionActor>) data.getSerializableExtra("added_actors");
                ArrayList<CollectionActor> deletedActors = (ArrayList<CollectionActor>) data.getSerializableExtra("deleted_actors");

                if (collection != null) {
                    adapter.replaceCollection(collection);
                    adapter.updateProgressText();
                }
                if (addedActors != null || deletedActors != null) {
                    adapter.updateActors(addedActors, deletedActors);
                }
                if (requestCode == 45) {
                    setupActionBar();
                    adapter.updateEmptyState();
                    if (collection != null && collection.is_anonymous) {
                        operatePresenter.showSendMenu(adapter.getCollection());
                    }
                }
            }
        }
        // The superclass receives every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives the latest collection held by the adapter.
        Intent intent = new Intent();
        intent.putExtra("collection", adapter.getCollection());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        if (initCollection) {
            CybezoAnimationUtils.slideOutToBottom(this);
        } else {
            CybezoAnimationUtils.playExitAnimation(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_originator_collection_info);
        // Reset on every creation, including recreation from saved state, so a restored screen may
        // offer the send menu again.
        pendingAnonymousCheck = true;
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        infoPresenter = new CollectionInfoPresenter(this, this);
        operatePresenter = new CollectionOperatePresenter(this, this);
        jumpPreviewPresenter = new JumpPreviewPresenter(this, this);
        redirectorPresenter = new CollectionRedirectorPresenter();
        // Only deletions are acted on. Just the first deleted item is marked, and the update is
        // posted with runOnUiThread so the adapter changes on the main thread.
        itemEventProcesser = new ItemEventProcesser(this, new IItemEventUpdate() {
            @Override
            public void onItemsAdded(BaseItem... folderItems) {

            }

            @Override
            public void onItemsDeleted(final BaseItem... folderItems) {
                if (folderItems.length > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.markFileDeleted(folderItems[0]);
                        }
                    });
                }
            }

            @Override
            public void onItemsUpdated(BaseItem... folderItems) {

            }
        });
        Collection collection = null;
        // Saved state takes priority over the intent, so a recreated activity shows the collection
        // it last held rather than the one it was launched with.
        if (savedInstanceState != null) {
            message = (Message) savedInstanceState.getSerializable("message");
            collection = (Collection) savedInstanceState.getSerializable("collection");
            initCollection = savedInstanceState.getBoolean("init_collection", false);
        } else {
            message = (Message) getIntent().getSerializableExtra("message");
            collection = (Collection) getIntent().getSerializableExtra("collection");
            initCollection = getIntent().getBooleanExtra("init_collection", false);
        }

        // Pull-to-refresh restarts the whole chain from the collection info, and does nothing
        // until a collection exists.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter.getCollection() != null) {
                    infoPresenter.loadCollectionInfo(adapter.getCollection().id);
                }
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Requests only the next page while pages remain. For example, with current page 2
                // of 3, it asks for page 3 with that page's actor ids.
                if (adapter.getCurrentPage() < adapter.getPageCount()) {
                    infoPresenter.loadActorItems(adapter.getCurrentPage() + 1, adapter.getCollection().id, adapter.getPageActorIds(adapter.getCurrentPage() + 1));
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The listeners above read the adapter only when they fire, so it may be created after
        // them; initDelegates, however, needs it now.
        adapter = new OriginatorCollectionInfoAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        initDelegates();
        // With a collection already at hand, the info request is skipped and actors load directly.
        // This path does not check is_valid before loading actors, unlike showCollectionInfo.
        if (collection != null) {
            setupActionBar();
            adapter.replaceCollection(collection);
            if (!collection.is_anonymous && collection.is_valid) {
                adapter.updateProgressText();
            }
            infoPresenter.loadCollectionActors(collection.id);
        } else {
            // Without a collection, the message must be present, since its CollectionBundle
            // content supplies the process id to load.
            long processId = message.getMessageContent(Message.CollectionBundle.class).process_id;
            infoPresenter.loadCollectionInfo(processId);
        }
        // The page stays in its loading state until a presenter callback calls resetRefreshState.
        pageContainer.setIsLoading(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the screen returns to the foreground.
        SystemHelper.hideSoftInput(pageContainer);
    }

    /**
     * Stores the three values onCreate reads back. The collection is taken from the adapter so it
     * includes any later replacement.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("message", message);
        outState.putSerializable("collection", adapter.getCollection());
        outState.putBoolean("init_collection", initCollection);
    }
}
