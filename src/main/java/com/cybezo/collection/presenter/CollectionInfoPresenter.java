/*
 * Fetches collection (process) data over the network and hands the results to one of two views.
 * Each load method builds a request with ProcessApi, enqueues it on the NetEngine singleton, and
 * in the callback passes the result to the view through runOnPageThread. The constructor used
 * decides which view field is set, and the other stays null. Success paths check for their view
 * and do nothing when it is absent. Each failure path passes the exception to showNetworkError
 * whether or not a view is set. The two view fields are the only state, and the load methods need
 * no particular call order.
 */
package com.cybezo.collection.presenter;

import com.cybezo.collection.view.ICollectionInfoView;
import com.cybezo.collection.view.ICollectionListView;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collection.CollectionActor;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;

import java.util.List;

public class CollectionInfoPresenter extends BaseEventPresenter {
    /**
     * Set only by the first constructor. When the presenter is built for a list page it stays
     * null, so every callback guarded by it skips its update.
     */
    ICollectionInfoView infoView;
    /**
     * Set only by the second constructor, and only loadCollectionList reads it.
     */
    ICollectionListView listView;

    public CollectionInfoPresenter(BasePageInterface page, ICollectionInfoView infoView) {
        super(page);
        this.infoView = infoView;
    }

    public CollectionInfoPresenter(BasePageInterface page, ICollectionListView listView) {
        super(page);
        this.listView = listView;
    }

    /**
     * listType is sent with the request and is also read again in the callback to choose between
     * replace and append, while groupID only goes into the request. For example, listType 1 ends
     * in showCollections and listType 2 in showMoreCollections, each given page_count and
     * processes from the same response.
     */
    public void loadCollectionList(final int listType, long groupID) {
        NetEngine.getInstance().request(ProcessApi.listProcesses(listType, groupID)).enqueue(new NetCallBack<DataTypes.CollectionListResponse>() {
            @Override
            public void onSuccess(final DataTypes.CollectionListResponse response) {
                runOnPageThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the other load methods, the listView check sits inside the posted
                        // Runnable, so a Runnable is posted on every success even when only
                        // infoView is set.
                        if (listView != null) {
                            // list type 1 replaces the list, any other type appends to it
                            if (listType == 1) {
                                listView.showCollections(response.page_count, response.processes);
                            } else {
                                listView.showMoreCollections(response.page_count, response.processes);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException e) {
                runOnPageThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failures are reported whichever view is present, so an info page that
                        // calls this method still sees the error.
                        showNetworkError(e);
                    }
                });
            }
        });

    }

    /**
     * page is not sent with the request; it is handed back to the view unchanged so the view
     * knows which page the items belong to.
     */
    public void loadActorItems(final int page, long processID, long[] actorIDs) {
        // page is a final parameter captured by the anonymous callback, so each reply is labelled
        // with the page value of the call that made it.
        NetEngine.getInstance().request(ProcessApi.getProcessActorItems(processID, actorIDs))
                .enqueue(new NetCallBack<DataTypes.CollectionActorsWithItems>() {

                    @Override
                    public void onSuccess(DataTypes.CollectionActorsWithItems collectionActorsWithFiles) {
                        // The list is pulled out here, on the callback, and held in a final local
                        // so the Runnable can hand it to the view when it runs.
                        final List<DataTypes.ActorWithItems> processActors = collectionActorsWithFiles.process_actors;
                        if (infoView != null) {
                            runOnPageThread(new Runnable() {
                                @Override
                                public void run() {
                                    infoView.showActorsWithItems(page, processActors);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final NetworkException e) {
                        runOnPageThread(new Runnable() {
                            @Override
                            public void run() {
                                showNetworkError(e);
                            }
                        });
                    }
                });
    }

    public void loadCollectionInfo(long processID) {

        // Only the process field of the response reaches the view; the rest of the response object
        // is dropped.
        NetEngine.getInstance().request(ProcessApi.getProcessInfo(processID))
                .enqueue(new NetCallBack<DataTypes.CollectionInfoResponse>() {

                    @Override
                    public void onSuccess(final DataTypes.CollectionInfoResponse collectionInfo) {
                        if (infoView != null) {
                            runOnPageThread(new Runnable() {
                                @Override
                                public void run() {
                                    infoView.showCollectionInfo(collectionInfo.process);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final NetworkException e) {
                        runOnPageThread(new Runnable() {
                            @Override
                            public void run() {
                                showNetworkError(e);
                            }
                        });
                    }
                });
    }

    public void loadCollectionActors(long processID) {
        NetEngine.getInstance().request(ProcessApi.getProcessActors(processID))
                .enqueue(new NetCallBack<DataTypes.CollectionActorsResponse>() {
                    @Override
                    public void onSuccess(DataTypes.CollectionActorsResponse collectionInfoWithActors) {
                        // Both lists are read from the same response, so the finished and
                        // unfinished groups given to the view describe one server reply.
                        final List<CollectionActor> processActorsFinished = collectionInfoWithActors.process_actors_finished;
                        final List<CollectionActor> processActorsUnfinished = collectionInfoWithActors.process_actors_unfinished;
                        // hasFinished is set on each actor from the list it arrived in, before
                        // anything is posted. The actors then carry their own state even when the
                        // view later handles them one by one or mixed together.
                        for (CollectionActor collectionActor : processActorsFinished) {
                            collectionActor.hasFinished = true;
                        }
                        for (CollectionActor collectionActor : processActorsUnfinished) {
                            collectionActor.hasFinished = false;
                        }
                        if (infoView != null) {
                            runOnPageThread(new Runnable() {
                                @Override
                                public void run() {
                                    infoView.showActors(processActorsFinished, processActorsUnfinished);
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(final NetworkException e) {
                        runOnPageThread(new Runnable() {
                            @Override
                            public void run() {
                                showNetworkError(e);
                            }
                        });
                    }
                });
    }

    public void loadFirstActor(long processID) {
        // This uses the same endpoint as loadActorItems, but passes null in place of actor IDs and
        // attaches no page label to the result.
        NetEngine.getInstance().request(ProcessApi.getProcessActorItems(processID, null))
                .enqueue(new NetCallBack<DataTypes.CollectionActorsWithItems>() {

                    @Override
                    public void onSuccess(DataTypes.CollectionActorsWithItems collectionActorsWithFiles) {
                        // The get(0) call in the Runnable needs process_actors to hold at least
                        // one actor. An empty list would throw when the Runnable runs, not here,
                        // and any actors after the first are ignored.
                        final List<DataTypes.ActorWithItems> processActors = collectionActorsWithFiles.process_actors;
                        if (infoView != null) {
                            runOnPageThread(new Runnable() {
                                @Override
                                public void run() {
                                    // only the first actor is shown
                                    infoView.showActorWithItems(processActors.get(0));
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final NetworkException e) {
                        // As in the other methods, the error is posted through runOnPageThread
                        // rather than shown directly from the network callback.
                        runOnPageThread(new Runnable() {
                            @Override
                            public void run() {
                                showNetworkError(e);
                            }
                        });
                    }
                });
    }


}
