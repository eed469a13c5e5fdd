/*
 * Shows a participant one collection with its items and their own uploads, and lets them add files
 * while the collection is open. onCreate takes the message and collection from saved state or the
 * intent, then either shows the collection at once or fetches it by the message's process id;
 * showCollectionInfo then asks for the first actor's items, which arrive in showActorWithItems.
 * Chosen files become records in the shared UploadCollectionItemHelper, whose updater reports each
 * state change to transferListener; successful transfers go through
 * operatePresenter.addFileToCollection, answered by onUploadSuccess or onUploadFailed. The
 * accessDenied flag links those failure paths to handleException, and the listener added in
 * initUploadHelper must be removed in onDestroy.
 */
package com.cybezo.collection;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.collection.adapter.ParticipantCollectionInfoAdapter;
import com.cybezo.collection.delegate.CollectionItemDelegate;
import com.cybezo.collection.delegate.CollectionUploadItemDelegate;
import com.cybezo.collection.delegate.ParticipantCollectInfoHeaderDelegate;
import com.cybezo.collection.delegate.UploadTextDelegate;
import com.cybezo.collection.presenter.CollectionInfoPresenter;
import com.cybezo.collection.presenter.CollectionOperatePresenter;
import com.cybezo.collection.view.ICollectionInfoView;
import com.cybezo.collection.view.ICollectionOperateView;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.collection.CollectionActor;
import com.cybezo.model.collection.CollectionItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.helper.UploadCollectionItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadType;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.workbench.message.BaseMessageDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both view interfaces so the info presenter and the operate presenter both report back
 * to this screen; callbacks that this participant view does not use are left empty.
 */
public class ParticipantCollectionInfoActivity extends BaseMessageDetailActivity implements ICollectionInfoView, ICollectionOperateView {
    private View loading;
    private CustomRefreshLayout refresh_layout;
    private RecyclerView recycler_view;
    private Button btn_upload;


    /**
     * The adapter also holds the collection on screen; getCollection is read by the pickers, the
     * reload dialog, showActorWithItems and onSaveInstanceState.
     */
    ParticipantCollectionInfoAdapter adapter;
    CollectionInfoPresenter infoPresenter;
    CollectionOperatePresenter operatePresenter;
    /**
     * The single open message dialog, or null when none is shown; showMessageDialog uses it to
     * avoid stacking dialogs.
     */
    DialogFragment dialog;


    /**
     * Its CollectionBundle gives the collection's process id when no collection was passed in.
     */
    private Message message;

    /**
     * Assigned in initUploadHelper at the end of onCreate, so the picker callbacks and
     * transferListener only work once onCreate has finished.
     */
    UploadCollectionItemHelper uploadHelper;
    private FileUploadPresenter fileUploadPresenter;


    @Override
    protected Message getMessage() {
        return message;
    }

    @Override
    public boolean setupActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.collection_details)).setShowBack(true);
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    /**
     * Picker and camera results go to fileUploadPresenter, which answers through onPathSelected or
     * onFilesSelected below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fileUploadPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participant_collection_info);
        loading = findViewById(R.id.loading);
        refresh_layout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        infoPresenter = new CollectionInfoPresenter(this, this);
        operatePresenter = new CollectionOperatePresenter(this, this);
        // Each chosen path becomes an upload record for this collection and its item; the helper
        // then reports the record's progress through transferListener.
        fileUploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onPathSelected(String path) {
                // Relies on showCollectionInfo having set the collection, which holds because the
                // upload button only gets a listener there.
                Collection collection = adapter.getCollection();
                uploadHelper.addRecordFromJson(collection.id, collection.item.id, path);
            }

            @Override
            public void onFilesSelected(ArrayList<UploadFileBeen> files) {
                Collection collection = adapter.getCollection();
                for (UploadFileBeen file : files) {
                    uploadHelper.addRecordFromJson(collection.id, collection.item.id, file.getPath());
                }
            }
        });
        // Pull-to-refresh fetches the collection again, so the whole chain through
        // showCollectionInfo and showActorWithItems runs again.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                infoPresenter.loadCollectionInfo(collectionId);
            }
        });
        // Only pull-to-refresh is used; the list has no load-more paging.
        refresh_layout.setLoadEnable(false);
        Collection collection = null;
        // A recreated screen prefers the collection saved in onSaveInstanceState over the one in
        // the intent, so it shows the last loaded version.
        if (savedInstanceState != null) {
            message = (Message) savedInstanceState.getSerializable("message");
            collection = (Collection) savedInstanceState.getSerializable("collection");
        } else {
            message = (Message) getIntent().getSerializableExtra("message");
            collection = (Collection) getIntent().getSerializableExtra("collection");
        }
        adapter = new ParticipantCollectionInfoAdapter(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.addItemDecoration(new ListDividerItemDecoration(getContext()));
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setAdapter(adapter);
        initAdapterDelegates();
        // The loading view stays until the first load ends (an invalid collection ends it at once).
        showLoadingView();
        // With a collection at hand nothing is fetched before showing it; otherwise the id comes
        // from the message and the result arrives in showCollectionInfo.
        if (collection != null) {
            collectionId = collection.id;
            showCollectionInfo(collection);
        } else {
            collectionId = message.getMessageContent(Message.CollectionBundle.class).process_id;
            infoPresenter.loadCollectionInfo(collectionId);
        }
        initUploadHelper();
    }

    /**
     * The helper and its updater are shared singletons; only the listener belongs to this screen.
     */
    private void initUploadHelper() {
        uploadHelper = UploadCollectionItemHelper.getInstance();
        UploadCollectionItemHelper.getUpdater().addListener(transferListener);
    }


    // Updates the upload list on the UI thread whenever an upload changes state
    private OnTransferStateChangeListener<UploadRecord> transferListener = new OnTransferStateChangeListener<UploadRecord>() {
        @Override
        public void onStateChange(final UploadRecord record, Object key, Object owner) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The updater is shared by all collections; only this collection's uploads
                    // concern this screen.
                    if (record.process_id != collectionId) {
                        return;
                    }
                    // Start and cancel add or remove records, so the upload rows are rebuilt from
                    // the helper's list for this collection; every other state changes a single
                    // row.
                    if (!record.state.equals(UploadRecord.State.start) &&
                            !record.state.equals(UploadRecord.State.cancel)) {
                        // A denied or missing collection cancels all of its pending uploads, drops
                        // their rows and offers a reload; any other fault just marks the row as
                        // failed.
                        if (record.state.equals(UploadRecord.State.fault)) {
                            if (record.exception instanceof NetworkException) {
                                if (((NetworkException) record.exception).getExceptionType()
                                        .equals(NetworkException.NetExcep.resource_access_denied)) {
                                    // Marks the collection as denied so that, if the reload
                                    // started from the message dialog fails with
                                    // resource_access_denied again, handleException closes the
                                    // screen instead of showing another dialog.
                                    accessDenied = true;
                                    adapter.removeRecords(uploadHelper.cancelProcess(collectionId));
                                    showMessageDialog(getString(R.string.collection_is_invailed));
                                } else if (((NetworkException) record.exception).getExceptionType()
                                        .equals(NetworkException.NetExcep.resource_not_found)) {
                                    adapter.removeRecords(uploadHelper.cancelProcess(collectionId));
                                    showMessageDialog(getString(R.string.collection_is_invailed));
                                } else {
                                    adapter.updateRecord(record);
                                }
                            } else {
                                adapter.updateRecord(record);
                            }
                        } else if (record.state.equals(UploadRecord.State.success)) {
                            // A finished transfer still has to be attached to the collection; the
                            // row is refreshed later in onUploadSuccess, or handled in
                            // onUploadFailed.
                            operatePresenter.addFileToCollection(adapter.getCollection(), record);
                        } else {
                            adapter.updateRecord(record);
                        }
                    } else {
                        ArrayList<UploadRecord> records = UploadCollectionItemHelper.getRecordsByProcessId(collectionId);
                        adapter.setRecords(records, false);
                    }
                }
            });
        }
    };

    /**
     * Set in onCreate before any load or upload; transferListener filters records by it and
     * onDestroy cancels its uploads.
     */
    long collectionId;

    /**
     * Builds the row types the adapter can show: header, upload rows, collection items, an empty
     * view and an upload text row.
     */
    private void initAdapterDelegates() {
        ParticipantCollectInfoHeaderDelegate headerDelegate = new ParticipantCollectInfoHeaderDelegate(this);
        CollectionUploadItemDelegate uploadItemDelegate = new CollectionUploadItemDelegate(this);
        CollectionItemDelegate itemDelegate = new CollectionItemDelegate(this, false);
        UploadTextDelegate uploadTextDelegate = new UploadTextDelegate(this);

        // Tapping a failed upload row hands the record back to the helper to try again; tapping
        // other rows does nothing.
        uploadItemDelegate.setItemClickListener(new ItemClickListener<UploadRecord>() {
            @Override
            public void onItemClick(View view, UploadRecord data, int position) {
                if (data.isFault()) {
                    UploadCollectionItemHelper.getInstance().addRecord(data);
                }
            }
        });

        adapter.addDelegate(headerDelegate);
        adapter.addDelegate(uploadItemDelegate);
        adapter.addDelegate(itemDelegate);
        adapter.addDelegate(new VerticalEmptyDelegate(this));
        adapter.addDelegate(uploadTextDelegate);
    }

    private void showLoadingView() {
        loading.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        loading.setVisibility(View.GONE);
    }


    /**
     * Set when an upload fails with resource_access_denied and cleared whenever showCollectionInfo
     * receives a collection.
     */
    boolean accessDenied = false;

    @Override
    public boolean handleException(NetworkException e) {
        boolean result = true;
        if (e.getExceptionType().equals(NetworkException.NetExcep.process_is_stopped)) {
            showMessageDialog(e.getMessage());
        } else if (e.getExceptionType()
                .equals(NetworkException.NetExcep.resource_access_denied)) {
            if (accessDenied) {
                LoadingBuilder.dismiss(getSupportFragmentManager());
                finish();
            } else {
                SimpleDialogBuilder.builder()
                        .setMessage(getString(R.string.collection_is_invailed))
                        .setNegativeText(getString(R.string.know))
                        .setCancelable(false)
                        .setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    finish();
                                }
                            }
                        }).build().show(getSupportFragmentManager(), "collection_error");
            }
        } else {
            result = super.handleException(e);
        }

        return result;
    }

    /**
     * Ignores calls while a dialog is open, so a failure seen by both transferListener and
     * onUploadFailed shows only one dialog. Confirming it clears the field, shows a loading dialog
     * and fetches the collection again.
     */
    private void showMessageDialog(String message) {
        if (dialog == null) {
            dialog = SimpleDialogBuilder
                    .builder()
                    .setMessage(message)
                    .setPositiveText(getString(R.string.know))
                    .setCancelable(false)
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            dialog = null;
                            // This loading dialog is removed by LoadingBuilder.dismiss once the
                            // reload ends, either in showActorWithItems, showCollectionInfo or the
                            // access-denied branch of handleException.
                            LoadingBuilder.builder()
                                    .setMessage("")
                                    .build().show(getSupportFragmentManager(), "_loading_dialog");
                            infoPresenter.loadCollectionInfo(adapter.getCollection().id);
                        }
                    })
                    .build();
            dialog.show(getBaseActivity().getSupportFragmentManager(), "refresh_simple_dialog");
        }
    }

    @Override
    public void onCollectionCreated(Collection collection) {

    }

    @Override
    public void onCollectionUpdated(Collection collection) {

    }

    @Override
    public void showActorsWithItems(int currentPage, List<DataTypes.ActorWithItems> items) {

    }

    @Override
    public void showActorWithItems(DataTypes.ActorWithItems actorWithItems) {
        refresh_layout.setRefreshing(false);
        adapter.setRecords(UploadCollectionItemHelper.getRecordsByProcessId(adapter.getCollection().id),true);
        adapter.setCollectionItems(actorWithItems.process_items);

        LoadingBuilder.dismiss(getSupportFragmentManager());
        hideLoadingView();
    }

    @Override
    public void showCollectionInfo(Collection collection) {
        // A collection was received, so a later access-denied error shows its dialog again instead
        // of closing the screen.
        accessDenied = false;
        adapter.setCollection(collection);
        // An invalid collection gets no item load, so its entries are cleared and every loading
        // indicator is ended here.
        if (!collection.is_valid) {
            adapter.clearEntries();
            hideLoadingView();
            refresh_layout.setRefreshing(false);
            LoadingBuilder.dismiss(getSupportFragmentManager());
        } else {
            infoPresenter.loadFirstActor(collection.id);
        }
        updateUploadButton(collection);
    }

    /**
     * Closed or expired is checked first: the button turns grey but stays clickable and only shows
     * an error toast. An invalid collection gets a grey button with clicks turned off. Any other
     * collection gets a blue button that opens the upload menu.
     */
    private void updateUploadButton(Collection collection) {
        if (collection.is_closed || collection.is_expired) {
            btn_upload.setTextColor(Color.parseColor("#dbdcdd"));
            btn_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast(getString(R.string.collection_has_been_closed),
                            ToastType.error);
                }
            });
        } else if (!collection.is_valid) {
            btn_upload.setTextColor(Color.parseColor("#dbdcdd"));
            btn_upload.setClickable(false);
        } else {
            btn_upload.setTextColor(Color.parseColor("#3ba0f2"));
            btn_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createUploadMenu();
                    dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(MenuItemBean menuItem, View view, int position) {
                            String text = menuItem.text;
                            // Menu entries are matched by their shown text against the same string
                            // resources; photo and local file both open the picker with different
                            // upload types, and take photo uses requestFilePick. Each choice
                            // returns through onActivityResult.
                            if (text.equals(getString(R.string.photo))) {
                                FileUploadPresenter.startPicker(ParticipantCollectionInfoActivity.this, null, UploadType.collection_image);
                            } else if (text.equals(getString(R.string.take_photo))) {
                                FileUploadPresenter.requestFilePick(ParticipantCollectionInfoActivity.this);
                            } else if (text.equals(getString(R.string.local_file))) {
                                FileUploadPresenter.startPicker(ParticipantCollectionInfoActivity.this, null, UploadType.collection_upload);
                            }
                        }
                    });
                    dialog.show(ParticipantCollectionInfoActivity.this, "createUploadCollectionItemMenuDialog");
                }
            });
        }
    }

    @Override
    public void onActorAdded(CollectionActor actor) {

    }


    @Override
    public void showActors(List<CollectionActor> finishedActors, List<CollectionActor> unfinishedActors) {

    }

    @Override
    public void onActorsUpdated(List<CollectionActor> addedActors, List<CollectionActor> deletedActors, Collection collection) {

    }


    @Override
    public void onUploadSuccess(Collection collection, UploadRecord record, CollectionItem item) {
        adapter.updateRecord(record);
    }

    @Override
    public void onUploadFailed(Collection collection, UploadRecord record, NetworkException e) {
        if (e.getExceptionType().equals(NetworkException.NetExcep.resource_access_denied)) {
            accessDenied = true;
            showMessageDialog(getString(R.string.collection_is_invailed));
            adapter.removeRecords(uploadHelper.cancelProcess(collectionId));
        } else if (e.getExceptionType().equals(NetworkException.NetExcep.resource_not_found)) {
            showMessageDialog(getString(R.string.collection_is_invailed));
            adapter.removeRecords(uploadHelper.cancelProcess(collectionId));
        } else {
            record.onException(e);
        }

    }

    @Override
    public void onOperateError(NetworkException e) {

    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops the shared updater from calling into a destroyed screen.
        super.onDestroy();
        UploadCollectionItemHelper.getUpdater().removeListener(transferListener);
        // Leaving the screen cancels every upload still pending for this collection; a screen
        // recreated for a configuration change keeps them for its new instance.
        if (!isChangingConfigurations()) {
            uploadHelper.cancelProcess(collectionId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("message", message);
        outState.putSerializable("collection", adapter.getCollection());
    }
}
