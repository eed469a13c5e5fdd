/*
 * Drives the user actions on a collection: confirming and removing a participant, closing it,
 * adding an uploaded file, creating or editing it, and sharing its link through a menu of
 * channels. Most network actions show a tagged loading dialog through showMessage and enqueue a
 * ProcessApi request on NetEngine. Their callbacks move back to the page thread with
 * runOnPageThread, dismiss that dialog by the same tag and report to ICollectionOperateView.
 * Sharing goes from showSendMenu to shareCollection. shareCollection picks a channel by comparing
 * the tapped item's text with localized strings, and it creates the WeChat, QQ and DingTalk API
 * objects on first use and keeps them in fields.
 */
package com.cybezo.collection.presenter;

import android.content.DialogInterface;
import android.view.View;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.collection.view.ICollectionOperateView;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.collection.CollectionActor;
import com.cybezo.model.collection.CollectionItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.security.lock.LockManager;
import com.bridemex.ServiceConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class CollectionOperatePresenter extends BaseEventPresenter {
    /**
     * Receives every outcome callback; only initiateCollection checks it for null before using it.
     */
    ICollectionOperateView view;

    public CollectionOperatePresenter(BasePageInterface page, ICollectionOperateView view) {
        super(page);
        this.view = view;
    }

    /**
     * Created on the first QQ share and reused after that; it stays null until then.
     */
    private Tencent tencent;
    /**
     * Passed to every QQ share. An error shows a failure toast and finishes the host activity;
     * completion and cancel are ignored.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
            MessageToast.show(getPage().getBaseActivity(), getString(R.string.qq_share_failed));
            getPage().getBaseActivity().finish();
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Both are created by shareCollection the first time their channel is used and reused
     * afterwards. The WeChat one is also registered with the app id, once, when it is created.
     */
    private IWXAPI wxApi;
    private IDDShareApi ddShareApi;

    /**
     * Chooses the channel by matching item.text against localized strings in order; text that
     * matches none of them does nothing. The shared link is the collection base URL, a slash and
     * collection.code, so code "k7" gives "<base>/k7". The message names the collection owner.
     */
    private void shareCollection(MenuItemBean item, Collection collection) {
        BaseActivity baseActivity = getPage().getBaseActivity();
        String text = item.text;
        String url = ServiceConfig.getCollectionUrl() + "/" + collection.code;
        String title = collection.name;
        // The entry labelled with R.string.qq_msg shares through the WeChat API.
        if (getString(R.string.qq_msg).equals(text)) {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(baseActivity, CustomizedInfo.getWeChatAppId());
                wxApi.registerApp(CustomizedInfo.getWeChatAppId());
            }

            // The WeChat, SMS, QQ and email branches tell LockManager to ignore the next lock for
            // this activity class before handing off to the other app. The DingTalk and copy
            // branches do not.
            LockManager.getInstance().ignoreNextLock(baseActivity.getClass());
            // A space is appended to the owner's name before it is formatted into the invite text;
            // the email branch below formats the name without it.
            String content = getString(R.string.someone_invite_you_to_join_collection, collection.user.getName() + " ");
            ThirdPartyRedirect.shareToWeChat(baseActivity, wxApi,
                    url, content, collection);
        } else if (getString(R.string.sms).equals(text)) {
            LockManager.getInstance().ignoreNextLock(baseActivity.getClass());
            // The recipient is empty. The body is the invite text, the collection name in
            // brackets, the colon string, then the link.
            ThirdPartyRedirect.sendSms(baseActivity, "", getString(R.string.invite_you_to_join_collection)
                    + "[" + collection.name + "]" + getString(R.string.colon) + url);
        } else if (getString(R.string.QQ).equals(text)) {
            if (tencent == null) {
                tencent = Tencent.createInstance(CustomizedInfo.getQQAppId(), baseActivity);
            }
            // Nothing is shared if createInstance produced no instance.
            if (tencent != null) {
                LockManager.getInstance().ignoreNextLock(baseActivity.getClass());
                String content = getString(R.string.someone_invite_you_to_join_collection, collection.user.getName() + " ");
                ThirdPartyRedirect.shareToQQ(baseActivity, tencent,
                        url, content, collection, uiListener);
            }
        } else if (getString(R.string.email).equals(text)) {
            // Email gets its own subject: the invite text with the bracketed name. The body
            // carries the owner's invite, the bracketed name and the link.
            String emailTitle = getString(R.string.invite_you_to_join_collection) + "[" + collection.name + "]";
            String emailText = getString(R.string.someone_invite_you_to_join_collection, collection.user.getName()) + "[" + collection.name + "]" + getString(R.string.colon) + url;
            LockManager.getInstance().ignoreNextLock(baseActivity.getClass());
            ThirdPartyRedirect.sendEmail(baseActivity, "", emailTitle, emailText);
        } else if (getString(R.string.dingding).equals(text)) {
            if (ddShareApi == null)
                ddShareApi = DDShareApiFactory.createDDShareApi(baseActivity, CustomizedInfo.getDingTalkAppId(), true);
            String content = getString(R.string.someone_invite_you_to_join_collection, collection.user.getName() + " ");
            ThirdPartyRedirect.shareToDingTalk(baseActivity, ddShareApi,
                    url, content, collection);
        } else if (getString(R.string.copy_url).equals(text)) {
            // Copies only the link, without any invite text, then confirms with a toast.
            ThirdPartyRedirect.copyToClipboard(baseActivity, url);
            MessageToast.show(baseActivity, getString(R.string.share_link_cppy_to_clipboard));
        }
    }

    /**
     * Asks for confirmation before removing one participant. When showTips is true the dialog
     * carries an explanatory message; otherwise the message is empty. The same tag names the
     * confirm dialog and the loading dialog that follows it.
     */
    public void showRemoveActorDialog(final long collectionId, final CollectionActor actor, boolean showTips) {
        SimpleDialogBuilder.builder().setTitle(getString(R.string.sure_to_remove_user_from_the_collection))
                .setMessage(showTips ? getString(R.string.info_of_remove_user_from_the_collection) : "")
                .setPositiveText(getString(R.string.remove_user))
                .setNegativeText(getString(R.string.ask_next))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed for either button; only the positive button sends the request.
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showMessage(getString(R.string.loading), "deleteCollectionActor");
                            // The API takes an array, so the single actor id is wrapped in one.
                            long[] actorIds = new long[]{actor.id};
                            NetEngine.getInstance().request(ProcessApi.deleteProcessActors(collectionId, actorIds))
                                    .enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
                                        @Override
                                        public void onSuccess(final DataTypes.SimpleResponse simpleResponse) {
                                            runOnPageThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Loading is dismissed before the result check, so
                                                    // it closes whether or not the server reports
                                                    // success. The view is told only when success is
                                                    // true, and it gets the actor from the dialog.
                                                    LoadingBuilder.dismiss(page.getSupportFragmentManager(), "deleteCollectionActor");
                                                    if (simpleResponse.success) {
                                                        view.onActorAdded(actor);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(final NetworkException error) {
                                            runOnPageThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LoadingBuilder.dismiss(page.getSupportFragmentManager(), "deleteCollectionActor");
                                                    showNetworkError(error);
                                                }
                                            });
                                        }
                                    });
                        }
                    }
                }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "deleteCollectionActor");
    }

    /**
     * Confirms with the user, then closes the collection on the server.
     */
    public void showCloseDialog(final Collection collection) {
        SimpleDialogBuilder.builder().setTitle(getString(R.string.sure_to_close_collection))
                .setPositiveText(getString(R.string.stop_collection))
                .setNegativeText(getString(R.string.ask_next))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showMessage(getString(R.string.loading), "closeCollection");
                            NetEngine.getInstance().request(ProcessApi.closeProcess(collection))
                                    .enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
                                        @Override
                                        public void onSuccess(final DataTypes.SimpleResponse simpleResponse) {
                                            runOnPageThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (simpleResponse.success) {
                                                        // Marks the caller's own Collection object as
                                                        // closed, so every holder of that object sees the
                                                        // change, then passes it to the view.
                                                        collection.is_closed = true;
                                                        view.onCollectionUpdated(collection);
                                                    }
                                                    LoadingBuilder.dismiss(page.getSupportFragmentManager(), "closeCollection");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(final NetworkException error) {
                                            runOnPageThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showNetworkError(error);
                                                    LoadingBuilder.dismiss(page.getSupportFragmentManager(), "closeCollection");
                                                }
                                            });
                                        }
                                    });
                        }
                    }
                }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "closeCollection");
    }

    /**
     * Links an already uploaded file to the collection. No loading dialog is shown; the outcome
     * reaches the view together with the record.
     */
    public void addFileToCollection(final Collection collection, final UploadRecord record) {
        long[] fileIds = new long[]{record.fileItem.id};
        NetEngine.getInstance().request(ProcessApi.submitProcessFiles(collection.id, fileIds))
                .enqueue(new NetCallBack<DataTypes.CollectionUploadResponse>() {
                    @Override
                    public void onSuccess(final DataTypes.CollectionUploadResponse collectionUploadResponse) {
                        runOnPageThread(new Runnable() {
                            @Override
                            public void run() {
                                // When success is false, neither onUploadSuccess nor
                                // onUploadFailed runs.
                                if (collectionUploadResponse.success) {
                                    // Only one file id is sent, so the first returned item is
                                    // taken as its result, and an empty process_items list would
                                    // throw here. The record's fileItem is replaced with the
                                    // server's copy before the view is told.
                                    CollectionItem item = collectionUploadResponse.process_items.get(0);
                                    record.fileItem = (FileItem) item.item;
                                    view.onUploadSuccess(collection, record, item);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final NetworkException error) {
                        runOnPageThread(new Runnable() {
                            @Override
                            public void run() {
                                view.onUploadFailed(collection, record, error);
                            }
                        });
                    }
                });
    }

    /**
     * Creates the collection with the given files. The view receives the server's process object,
     * and errors go to onOperateError rather than showNetworkError.
     */
    public void initiateCollection(Collection collection, long[] fileIds) {
        showMessage(getString(R.string.loading), "initiateCollection");
        NetEngine.getInstance().request(ProcessApi.createProcess(collection, fileIds))
                .enqueue(new NetCallBack<DataTypes.InitiateCollectionResponse>() {
                    @Override
                    public void onSuccess(final DataTypes.InitiateCollectionResponse response) {
                        runOnPageThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.onCollectionCreated(response.process);
                                }
                                LoadingBuilder.dismiss(page.getSupportFragmentManager(), "initiateCollection");
                            }
                        });
                    }

                    @Override
                    public void onFailure(final NetworkException error) {
                        runOnPageThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.onOperateError(error);
                                }
                                LoadingBuilder.dismiss(page.getSupportFragmentManager(), "initiateCollection");
                            }
                        });
                    }
                });
    }

    /**
     * Builds the share-channel menu and hands each tapped item to shareCollection with this
     * collection. Menu labels must therefore equal the strings shareCollection compares against.
     */
    public void showSendMenu(final Collection collection) {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(page.getContext()).createShareMenu();
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean menuItemBean, View view, int position) {
                shareCollection(menuItemBean, collection);
            }
        });
        dialog.show(page.getBaseActivity(), "createSendCollectionChannelMenuDialog");
    }

    /**
     * Saves changes to the collection and its file list. The response's added actors, removed
     * actors and updated process are all passed to the view without checking a success flag.
     */
    public void editCollection(Collection collection, long[] fileIds) {
        showMessage(getString(R.string.loading), "editCollection");
        NetEngine.getInstance().request(ProcessApi.updateProcess(collection, fileIds))
                .enqueue(new NetCallBack<DataTypes.EditCollectionResponse>() {
                    @Override
                    public void onSuccess(final DataTypes.EditCollectionResponse response) {
                        runOnPageThread(new Runnable() {
                            @Override
                            public void run() {
                                view.onActorsUpdated(response.add_actors, response.delete_actors, response.process);
                                LoadingBuilder.dismiss(page.getSupportFragmentManager(), "editCollection");
                            }
                        });
                    }

                    @Override
                    public void onFailure(final NetworkException error) {
                        runOnPageThread(new Runnable() {
                            @Override
                            public void run() {
                                showNetworkError(error);
                                LoadingBuilder.dismiss(page.getSupportFragmentManager(), "editCollection");
                            }
                        });
                    }
                });
    }
}
