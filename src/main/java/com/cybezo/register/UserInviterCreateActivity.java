/*
 * Shows the current user's invite link and its approval switch, saves the switch's setting, and
 * then offers channels to send the link through. The network work runs in InviteLinkTask on the
 * task pool: with no approval value it fetches the link, and with one it saves it. Every success
 * stores the response in inviteLink and the settings cache and redraws the URL and switch. The
 * link can also come back from EditInviterLinkActivity through onActivityResult. Only a save opens
 * the chooser dialog, whose choice sendInviteLink turns into a share call.
 */
package com.cybezo.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.bridemex.ServiceConfig;
import com.cybezo.AppDataCache;
import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SettingProvider;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * The user's invite link, by which others join the enterprise: shown with its setting (an admin
 * approves each joiner), saved, then sent through the chooser's channels.
 */
public class UserInviterCreateActivity extends BaseActionBarActivity {
    /**
     * Request code of the edit screen; onActivityResult takes the link only for this code with
     * RESULT_OK.
     */
    private static final int REQUEST_EDIT = 1;
    protected Button confirmButton;
    /**
     * The link last fetched, saved or edited. It is null until the first task succeeds, and
     * showInviteLink and getInviteUrl read it without a null check.
     */
    protected DataTypes.InviteLinkResponse inviteLink;
    private TextView urlView;
    private CompoundButton approvalSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_link);
        setupViews();
    }

    protected void setupViews() {
        urlView = (TextView) findViewById(R.id.invite_link_url);
        approvalSwitch = (CompoundButton) findViewById(R.id.invite_need_approval);
        confirmButton = (Button) findViewById(R.id.invite_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm saves the switch's current state; the non-null argument makes the task
                // update rather than fetch, and then open the chooser.
                run(new InviteLinkTask(approvalSwitch.isChecked()));
            }
        });
    }

    @Override
    public boolean setupActionBar() {
        ActionBarHelperNew.showTitle(this, getString(R.string.invite_link_title), true);
        // The link's setting is also edited on its own screen, which hands the saved link back.
        getActionLayoutManager().setRightButton(getString(R.string.invite_link_edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserInviterCreateActivity.this, EditInviterLinkActivity.class), REQUEST_EDIT);
            }
        });
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            // The edit screen returns the saved link under the "invite_link" extra; it replaces
            // the held one and is shown at once.
            inviteLink = (DataTypes.InviteLinkResponse) data.getSerializableExtra("invite_link");
            showInviteLink();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // With no link held, it is fetched (a null argument means read only, so no chooser opens);
        // otherwise the held one is just shown.
        if (inviteLink == null) {
            run(new InviteLinkTask(null));
        } else {
            showInviteLink();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The held link is put under the same "invite_link" key that the edit screen returns it
        // with.
        outState.putSerializable("invite_link", inviteLink);
    }

    private void showInviteLink() {
        urlView.setText(getInviteUrl());
        approvalSwitch.setChecked(inviteLink.need_approval);
    }

    private String getInviteUrl() {
        // Joins the service's invite base and the link's unique_name with a slash: base B and name
        // abc give B/abc.
        return ServiceConfig.getInviteUrl() + "/" + inviteLink.unique_name;
    }

    /**
     * The link is saved: offers the channels to send it through.
     */
    protected void returnInviteLink(long inviteId) {
        // The chooser reports the label of the picked item, which sendInviteLink matches against
        // string resources.
        InviteLinkChooserDialog dialog = new InviteLinkChooserDialog(this);
        dialog.setOnChooseItemClickListener(new InviteLinkChooserDialog.OnChooseItemClickListener() {
            @Override
            public void onChooseItem(String button) {
                sendInviteLink(button);
            }
        });
        dialog.show(this, "invite_chooser");
    }

    /**
     * Sends the link through the channel of the chooser's label.
     */
    void sendInviteLink(String channel) {
        String url = getInviteUrl();
        // The share text names the current user through the someone_invites_you_to_join format.
        String content = getString(R.string.someone_invites_you_to_join, AppDataCache.getCurrentUser().getName());
        BaseItem card = new BaseItem();
        card.name = getString(R.string.invite_link_title);
        // Labels are compared with the resource strings in this order; a label matching none sends
        // nothing. The qq_msg label uses the WeChat API, which is registered with the app id
        // before sharing.
        if (getString(R.string.qq_msg).equals(channel)) {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, CustomizedInfo.getWeChatAppId());
            wxApi.registerApp(CustomizedInfo.getWeChatAppId());
            ThirdPartyRedirect.shareToWeChat(this, wxApi, url, content, card);
        } else if (getString(R.string.QQ).equals(channel)) {
            ThirdPartyRedirect.shareToQQ(this, Tencent.createInstance(CustomizedInfo.getQQAppId(), this), url, content, card, null);
        } else if (getString(R.string.dingding).equals(channel)) {
            ThirdPartyRedirect.shareToDingTalk(this, DDShareApiFactory.createDDShareApi(this, CustomizedInfo.getDingTalkAppId(), true), url, content, card);
        } else if (getString(R.string.copy_url).equals(channel)) {
            ThirdPartyRedirect.copyToClipboard(this, url);
            MessageToast.show(this, getString(R.string.share_link_cppy_to_clipboard));
        } else if (getString(R.string.sms).equals(channel)) {
            // SMS and email get an empty recipient; their body is the share text, the colon
            // resource, then the URL.
            ThirdPartyRedirect.sendSms(this, "", content + getString(R.string.colon) + url);
        } else if (getString(R.string.email).equals(channel)) {
            ThirdPartyRedirect.sendEmail(this, "", getString(R.string.invite_link_title), content + getString(R.string.colon) + url);
        }
    }

    private void run(InviteLinkTask task) {
        // Each task runs on the shared task pool with an empty ProcessParam.
        TaskBuilder.getInstance().execute(task.withParam(new ProcessParam()));
    }

    /**
     * Fetches the link (needApproval null), or saves its setting and goes on to send it.
     */
    class InviteLinkTask extends BaseProcessable<DataTypes.InviteLinkResponse> {
        final Boolean needApproval;

        InviteLinkTask(Boolean needApproval) {
            this.needApproval = needApproval;
        }

        @Override
        protected DataTypes.InviteLinkResponse doInBackground(ProcessParam param) throws Exception {
            NetworkManager manager = NetworkManager.getInstance(UserInviterCreateActivity.this);
            // A null needApproval reads the current link; a value saves it as the link's approval
            // setting. Both calls return the link.
            return needApproval == null ? manager.getInviteLink() : manager.updateInviteLink(needApproval);
        }

        @Override
        protected void onSuccess(ProcessParam param, DataTypes.InviteLinkResponse result) {
            inviteLink = result;
            // The response is also cached in settings and then shown; only a save (needApproval
            // set) goes on to the chooser.
            SettingProvider.setInviteLink(UserInviterCreateActivity.this, result);
            showInviteLink();
            if (needApproval != null) {
                returnInviteLink(result.id);
            }
        }

        @Override
        protected void onError(Exception e) {
            // Errors that are not a NetworkException are reported as the unknown network error, so
            // handleException always gets a NetworkException.
            handleException(e instanceof NetworkException ? (NetworkException) e : new NetworkException(NetworkException.NetExcep.unknown));
        }
    }
}
