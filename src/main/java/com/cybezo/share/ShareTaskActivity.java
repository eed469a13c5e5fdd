/*
 * Shows a screen for sending one item's share link through a chosen channel, and fetches or
 * creates that link first when the intent brings none. onCreate reads the item and the optional
 * link from the intent, registers with EventBus, and then either binds the link at once or asks
 * ShareLinkProcessor for it. Processor results and bus events both end in onMessage, which runs on
 * the UI thread, replaces sharedLink and rebinds the view holder. Channel taps reach
 * shareByChannel only after an expiry check. Errors go to handleException, which may create a
 * missing link, report a deleted one, or close the screen.
 */
package com.cybezo.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.scan.QRImageFragment;
import com.cybezo.security.lock.LockManager;
import com.cybezo.share.event.ProcessorListener;
import com.cybezo.share.event.ShareLinkMessage;
import com.cybezo.share.event.ShareLinkProcessor;
import com.cybezo.utils.Utils;
import com.bridemex.ServiceConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements ProcessorListener so the activity itself can be passed to the link processor as the
 * receiver of get and create results.
 */
public class ShareTaskActivity extends BaseActionBarActivity implements ProcessorListener {

    ShareTaskViewHolder viewHolder;
    protected BaseItem item;
    /**
     * Created while the activity is being built, so posted runnables run on the main thread after
     * the current event has finished.
     */
    protected Handler handler = new Handler();
    /**
     * Set from the intent extra; it picks both the action bar style in setupActionBar and the exit
     * animation in finish.
     */
    private boolean hideBottomButton;

    protected DataTypes.SharedLink sharedLink = null;
    /**
     * Sent with every create request, and copied into a newly built link by applyShareResponse.
     */
    protected DataTypes.ShareAction shareAction = null;
    ShareLinkProcessor linkProcessor;

    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hideBottomButton = getIntent().getBooleanExtra("hide_bottom_button", false);
        View root = LayoutInflater.from(this).inflate(R.layout.share_task_layout, null);

        setContentView(root);
        // The item is expected in the intent; sharedLink may be absent, and null here means the
        // link still has to be fetched.
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        sharedLink = (DataTypes.SharedLink) getIntent().getSerializableExtra("SharedLink");

        // The view holder receives the link as it is now, possibly null; it is bound again
        // whenever a link arrives.
        viewHolder = new ShareTaskViewHolder(this, root, sharedLink, item, hideBottomButton);
        loadingView = findViewById(R.id.loading_share_link);
        findViewById(R.id.tv_share_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQRImage();
            }
        });
        // Registering before the fetch below means a ShareLinkMessage posted on the bus can reach
        // onEventBusNotify; onDestroy unregisters.
        EventBus.getDefault().register(this);
        linkProcessor = new ShareLinkProcessor(this);
        // With no link, the inline loading view stays up until a get result arrives, or until a
        // share_link_not_found_from_item error makes handleException create one.
        if (sharedLink == null) {
            showLoading();
            linkProcessor.getLink(item, this);
        } else {
            bindSharedLink();
        }

        // The field starts as null and nothing above assigns it, so create requests here carry a
        // default ShareAction.
        if (shareAction == null) {
            shareAction = new DataTypes.ShareAction();
        }
        viewHolder.setChooseItemClickListener(new ShareTaskViewHolder.OnChooseItemClickListener() {
            @Override
            public void onChooseItemClick(String item) {
                // Channel taps are ignored until a link has been bound.
                if (sharedLink != null) {
                    // a link without a due time never expires
                    if (sharedLink.due_time == null) {
                        // The marker is written into the link object itself, so later checks and
                        // anything else holding this link see it too.
                        sharedLink.due_time = "never_expire";
                    }
                    // Any other due_time must be a numeric string for Long.valueOf; for example,
                    // "never_expire" shares at once, while a numeric time shares only if
                    // Utils.isExpired says it has not passed.
                    if ("never_expire".equals(sharedLink.due_time) || (sharedLink.due_time != null && !Utils.isExpired(Utils.convertTime(Long.valueOf(sharedLink.due_time))))) {
                        shareByChannel(sharedLink, item);
                    } else {
                        MessageToast.show(ShareTaskActivity.this, getString(R.string.share_link_invalid_and_reset_permission));
                    }
                }
            }
        });
        viewHolder.setOperateShareLinkListener(new OnOperateShareLinkListener() {
            @Override
            public void onCreateShareLink() {
                AnalysisManager.trackEvent(ShareTaskActivity.this, EventType.Click_Share_CreateShare);
                // Two nested posts: the first shows the blocking dialog, and the second starts the
                // create request one message later, so the dialog is already showing when work
                // begins; the result comes back as a create_feed_back message.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.builder().setMessage(getString(R.string.creating_sharelink)).setCancelable(false).build().show(getSupportFragmentManager());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                linkProcessor.createLinkWithFeedback(item, shareAction, ShareTaskActivity.this);
                            }
                        });
                    }
                });
            }

            @Override
            public void onEditPermission(DataTypes.SharedLink link) {
                AnalysisManager.trackEvent(ShareTaskActivity.this, EventType.Click_Share_Edit_Permission);
                // Passes the activity's current sharedLink rather than the link argument.
                CybezoRedirector.editSharePermission(ShareTaskActivity.this, item, sharedLink);
            }

            @Override
            public void onDeleteShareLink(DataTypes.SharedLink link) {
                showDeleteConfirmDialog();
            }
        });
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new link only when the response reports success; on failure sharedLink keeps its
     * old value, so a failed create with no earlier link leaves it null and onMessage then closes
     * the screen.
     */
    private void applyShareResponse(DataTypes.ShareResponse response) {
        if (response != null && response.success) {
            sharedLink = new DataTypes.SharedLink();
            if (shareAction != null) {
                sharedLink.updateByAction(shareAction);
            }
            sharedLink.id = response.id;
            sharedLink.unique_name = response.unique_name;
            sharedLink.customized_page_title = response.customized_page_title;
            // A fresh SharedLink may have its item filled in by updateByAction; only when it is
            // still null does it fall back to the activity's item.
            if (sharedLink.item == null) {
                sharedLink.item = item;
            }
        }
    }

    /**
     * Share-link events posted on EventBus are handled by the same path as direct processor
     * callbacks.
     */
    @Subscribe
    public void onEventBusNotify(ShareLinkMessage message) {
        onMessage(message);
    }

    /**
     * Hides the inline loading view as well as binding, so every path that binds a link also ends
     * the initial loading state.
     */
    final void bindSharedLink() {
        hideLoading();
        viewHolder.bindShareLink(sharedLink);
    }

    /**
     * Only errors get a response: a toast, then the screen closes; completion and cancel leave the
     * screen as it is.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
            MessageToast.show(ShareTaskActivity.this, getString(R.string.qq_share_failed));
            finish();
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * The link's QR code over this screen, for another phone's scanner; a tap closes it.
     */
    private void showQRImage() {
        Bundle args = new Bundle();
        // The QR content is the same URL the channels send, built from the configured share base
        // URL.
        args.putString("url", sharedLink.getUrl(ServiceConfig.getShareUrl()));
        QRImageFragment fragment = new QRImageFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "qr_image").addToBackStack("qr_image").commit();
    }

    private IWXAPI wxApi;
    private Tencent tencent;
    private IDDShareApi dingApi;

    /**
     * item is the tapped channel label, compared against localized strings, so the labels shown by
     * the view holder must come from these same resources.
     */
    private void shareByChannel(DataTypes.SharedLink sharedLink, String item) {
        String displayName = AppDataCache.getCurrentUser().getName();
        String linkUrl = sharedLink.getUrl(ServiceConfig.getShareUrl());
        // The message text is the link's custom page title when one is set, otherwise the default
        // "shared by" text with the app name.
        String content = "";
        if (!TextUtils.isEmpty(sharedLink.customized_page_title)) {
            content = sharedLink.customized_page_title;
        } else {
            content = getString(R.string.share_by, getString(R.string.app_name));
        }
        // A null label shares nothing, but it still reaches the finish check below and closes the
        // screen.
        if (item == null) {

        } else if (getString(R.string.Contacts).equals(item)) {
            CybezoRedirector.shareToContacts(this, sharedLink.item, sharedLink);
        } else if (getString(R.string.qq_msg).equals(item)) {
            // The qq_msg label is sent through the WeChat API; the client is created and
            // registered once and then reused on later taps.
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, CustomizedInfo.getWeChatAppId());
                wxApi.registerApp(CustomizedInfo.getWeChatAppId());
            }
            AnalysisManager.trackEvent(this, EventType.Send_Request_ShareWX);
            // ignoreNextLock is called just before the WeChat, SMS, QQ and email hand-offs; the
            // DingTalk and copy branches do not call it.
            LockManager.getInstance().ignoreNextLock(getClass());
            // WeChat gets sharedLink.item, while the QQ and DingTalk branches pass the activity's
            // own item.
            ThirdPartyRedirect.shareToWeChat(this, wxApi, linkUrl, content, sharedLink.item);
        } else if (getString(R.string.sms).equals(item)) {
            String text = "";
            LockManager.getInstance().ignoreNextLock(getClass());
            // The SMS text is the "someone shared a folder/file" sentence with the user's name, a
            // colon, then the URL; the recipient is left empty.
            if (sharedLink.item.isFolder()) {
                String share2folder = getString(R.string.someone_share_folder_to_you, displayName);
                text = share2folder + getString(R.string.colon) + linkUrl;
                ThirdPartyRedirect.sendSms(this, "", text);
            } else {
                String share2file = getString(R.string.someone_share_file_to_you, displayName);
                text = share2file + getString(R.string.colon) + linkUrl;
                ThirdPartyRedirect.sendSms(this, "", text);
            }
            AnalysisManager.trackEvent(this, EventType.Send_Request_ShareSms);
        } else if (getString(R.string.QQ).equals(item)) {
            if (tencent == null) {
                tencent = Tencent.createInstance(CustomizedInfo.getQQAppId(), this);
            }
            // If createInstance gives null, nothing is sent and only a debug log is written, but
            // the screen still closes below.
            if (tencent != null) {
                LockManager.getInstance().ignoreNextLock(getClass());
                ThirdPartyRedirect.shareToQQ(this, tencent, linkUrl, content, this.item, qqListener);
                AnalysisManager.trackEvent(this, EventType.Send_Request_ShareQQ);
            } else {
                Log.d(getLogTag(), "=================>>>> check QQ installed");
            }
        } else if (getString(R.string.email).equals(item)) {
            String title = "";
            String body = "";
            if (sharedLink.item.isFolder()) {
                title = getString(R.string.someone_share_folder_to_you, displayName);
                // Email body joins the message text and URL with no separator between them; the
                // title names the sharer and says folder or file.
                body = content + linkUrl;
            } else {
                title = getString(R.string.someone_share_file_to_you, displayName);
                body = content + linkUrl;
            }
            LockManager.getInstance().ignoreNextLock(getClass());
            ThirdPartyRedirect.sendEmail(this, "", title, body);
            AnalysisManager.trackEvent(this, EventType.Send_Request_ShareEmail);
        } else if (getString(R.string.dingding).equals(item)) {
            if (dingApi == null) {
                dingApi = DDShareApiFactory.createDDShareApi(this, CustomizedInfo.getDingTalkAppId(), true);
            }
            ThirdPartyRedirect.shareToDingTalk(this, dingApi, linkUrl, content, this.item);
            AnalysisManager.trackEvent(this, EventType.Send_Request_ShareDingDing);
        } else if (getString(R.string.copy_url).equals(item)) {
            ThirdPartyRedirect.copyToClipboard(this, linkUrl);
            MessageToast.show(this, getString(R.string.share_link_cppy_to_clipboard));
            AnalysisManager.trackEvent(this, EventType.Send_Request_ShareCopyurl);
        }
        // Contacts and copy URL keep the screen open so another channel can be picked; every other
        // label, including null and unknown ones, finishes the activity.
        if (!getString(R.string.Contacts).equals(item) && !getString(R.string.copy_url).equals(item)) {
            finish();
        }
    }

    @Override
    public boolean handleException(NetworkException exception) {
        // The return value reports whether the error was dealt with; the last branch passes on
        // whatever the base class returns.
        NetworkException.NetExcep type = exception.getExceptionType();
        boolean isHandled = false;
        if (NetworkException.NetExcep.share_link_not_found_from_item.equals(type)) {
            // A link missing on the server is created with the default action; its result comes
            // back through onMessage like any other create.
            linkProcessor.createLink(item, shareAction, this);
            isHandled = true;
        } else if (exception.getExceptionType().equals(NetworkException.NetExcep.resource_not_found)) {
            // UI work is wrapped in runOnUiThread so this method can be called from any thread;
            // the dialog cannot be cancelled and its only button closes the screen.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                    SimpleDialogBuilder.builder().setTitle(getString(R.string.share_link_was_deleted_please_contact_sender)).setPositiveText(getString(R.string.know)).setCancelable(false).setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getBaseActivity().finish();
                        }
                    }).build().show(getBaseActivity().getSupportFragmentManager(), "access_failed_dialog");
                }
            });
            isHandled = true;
        } else {
            // Any other error gets the base class handling, and then the loading dialog is
            // dismissed and the screen closed whatever that handling returned.
            isHandled = super.handleException(exception);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                    finish();
                }
            });
        }
        return isHandled;
    }

    protected void showDeleteConfirmDialog() {
        SimpleDialogBuilder.builder().setTitle(getString(R.string.sure_to_delete_share_link)).setMessage(getString(R.string.everyone_could_not_view_this_share_link)).setNegativeText(getString(R.string.ask_next)).setPositiveText(getString(R.string.delete)).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    // The delete result goes to a separate listener, not to onMessage, so delete
                    // messages never reach the create or get handling.
                    linkProcessor.deleteLink(sharedLink, new ProcessorListener() {
                        @Override
                        public void onMessage(ShareLinkMessage message) {
                            if (message.isSuccess()) {
                                Bundle result = (Bundle) message.getData();
                                final boolean success = result.getBoolean("success");
                                final DataTypes.SharedLink link = (DataTypes.SharedLink) result.getSerializable("sharedLink");
                                // The UI step is skipped entirely once the activity is finishing.
                                if (!isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Closes only when the server confirms deletion of
                                            // this same link, matched by unique_name; the deleted
                                            // link is returned to the caller under the same
                                            // "SharedLink" key the intent uses.
                                            if (success && link != null && link.unique_name.equals(sharedLink.unique_name)) {
                                                showToast(getString(R.string.delete_share_link_success), ToastType.info);
                                                Intent intent = new Intent();
                                                intent.putExtra("SharedLink", link);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // A failed delete uses the same error routing as other processor
                                // failures.
                                if (message.getError() instanceof NetworkException) {
                                    handleException((NetworkException) message.getError());
                                }
                            }
                        }
                    });
                }
            }
        }).build().show(getBaseActivity().getSupportFragmentManager(), "delete_dialog");
    }

    @Override
    public void onMessage(final ShareLinkMessage message) {
        // Every branch touches views or dialogs, so the whole message is handled on the UI thread
        // whichever thread delivered it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareLinkMessage.Type type = message.getType();
                if (message.isSuccess()) {
                    // Without feedback, a successful create binds quietly; if no link results, the
                    // loading dialog is dismissed and the screen closes.
                    if (type.equals(ShareLinkMessage.Type.create_no_feed_back)) {
                        DataTypes.ShareResponse response = (DataTypes.ShareResponse) message.getData();
                        applyShareResponse(response);
                        if (!isFinishing()) {
                            if (sharedLink != null) {
                                bindSharedLink();
                                LoadingBuilder.dismiss(getSupportFragmentManager());
                            } else {
                                LoadingBuilder.dismiss(getSupportFragmentManager());
                                finish();
                            }
                        }
                    } else if (type.equals(ShareLinkMessage.Type.create_feed_back)) {
                        // Create with feedback binds the link and then replaces the progress
                        // dialog with a success dialog.
                        DataTypes.ShareResponse response = (DataTypes.ShareResponse) message.getData();
                        applyShareResponse(response);
                        if (!isFinishing()) {
                            if (sharedLink != null) {
                                viewHolder.bindShareLink(sharedLink);
                                bindSharedLink();
                                LoadingBuilder.builder().setMessage(getString(R.string.created_sharelink)).setType(LoadingBuilder.Type.success).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        LoadingBuilder.dismiss(getSupportFragmentManager());
                                    }
                                }).build().show(getSupportFragmentManager());
                            } else {
                                LoadingBuilder.dismiss(getSupportFragmentManager());
                                finish();
                            }
                        }
                    } else if (type.equals(ShareLinkMessage.Type.get)) {
                        // A fetched link replaces the current one outright and ends both the
                        // inline loading and any loading dialog.
                        sharedLink = (DataTypes.SharedLink) message.getData();
                        bindSharedLink();
                        LoadingBuilder.dismiss(getSupportFragmentManager());

                    } else if (type.equals(ShareLinkMessage.Type.edit)) {
                        DataTypes.SharedLink link = (DataTypes.SharedLink) message.getData();
                        // Edit events, which can also arrive over the bus, are applied only when
                        // they concern the link on screen, matched by unique_name.
                        if (link.unique_name.equals(sharedLink.unique_name)) {
                            sharedLink = link;
                            viewHolder.updateShareInfo(sharedLink);
                        }
                    }
                } else {
                    if (message.getError() instanceof NetworkException) {
                        handleException((NetworkException) message.getError());
                    }
                }
            }
        });
    }

    @Override
    public boolean setupActionBar() {
        // With the hide flag set, a plain title bar is used; otherwise a cancel button on the left
        // and a history button on the right that opens the item's share list.
        if (hideBottomButton) {
            ActionBarHelperNew.showTitle(this, getResources().getString(R.string.share), true);
        } else {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().setTitle(getString(R.string.share)).setLeftText(getString(R.string.cancel)).setRightText(getString(R.string.history_link)).setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CybezoRedirector.openShareList(ShareTaskActivity.this, item);
                    AnalysisManager.trackEvent(ShareTaskActivity.this, EventType.Click_Goto_ShareList);
                }
            });
            getActionLayoutManager().setParams(builder.build());
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is stored under keys matching the intent extras; this file reads them back only
        // from the intent, not from the saved bundle.
        outState.putSerializable("ShareAction", shareAction);
        outState.putSerializable("SharedLink", sharedLink);
        outState.putSerializable("hide_bottom_button", hideBottomButton);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish so the chosen exit animation also plays.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out-to-bottom animation goes with the hide_bottom_button style; otherwise the
        // regular exit animation plays.
        if (hideBottomButton) {
            CybezoAnimationUtils.slideOutToBottom(this);
        } else {
            CybezoAnimationUtils.playExitAnimation(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 39 with RESULT_OK, a returned link replaces the current one and is rebound
        // with a toast, while a missing link closes the screen; request 9 with RESULT_OK finishes
        // after the shared-element transition.
        if (requestCode == 39 && resultCode == RESULT_OK) {
            DataTypes.SharedLink sharedLink = (DataTypes.SharedLink) data.getSerializableExtra("SharedLink");
            if (sharedLink != null) {
                this.sharedLink = sharedLink;
                viewHolder.bindShareLink(sharedLink);
                showToast(getString(R.string.share_link_has_updated), ToastType.info);
            } else {
                finish();
            }
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            supportFinishAfterTransition();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    public String getLogTag() {
        // Class.toString gives the "class " prefix followed by the fully qualified name.
        return ShareTaskActivity.class.toString();
    }
}
