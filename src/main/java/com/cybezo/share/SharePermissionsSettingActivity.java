/*
 * Hosts the share-link permission editor: it reads the item and link from the launch extras and
 * places a permissions fragment in the panel. It also wires the action bar and keeps the
 * fragment's edit listener pointing back at itself. Share-link results arrive through EventBus or
 * the processor callback and meet at onMessage. The runnable posted from there shows feedback or
 * closes the screen. EventBus registration lives from onCreate to onDestroy.
 */
package com.cybezo.share;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes.ShareAction;
import com.cybezo.model.DataTypes.SharedLink;
import com.cybezo.model.item.BaseItem;
import com.cybezo.share.event.ProcessorListener;
import com.cybezo.share.event.ShareLinkMessage;
import com.cybezo.share.event.ShareLinkMessage.Type;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SharePermissionsSettingActivity extends BaseActionBarActivity implements ProcessorListener {
    PermissionsSetting permissionsSetting;
    private SharedLink sharedLink;
    private View loadingView;
    private IUiListener uiListener = new SharePermissionsSettingActivity$1(this);

    /**
     * Results may arrive off the main thread, so the message and its type are handed to a runnable
     * posted with runOnUiThread before any dialog is touched.
     */
    @Override
    public void onMessage(ShareLinkMessage message) {
        final Type type = message.getType();
        runOnUiThread(new SharePermissionsSettingActivity$5(this, message, type));
    }

    public void hideLoadingView() {
        if (this.loadingView != null) {
            // The value 8 is View.GONE, so the view also stops taking layout space.
            this.loadingView.setVisibility(8);
        }

    }

    @Override
    public boolean setupActionBar() {
        ActionBarHelperNew.setupActionBar(this, this.getString(R.string.accessSet), this.getString(R.string.save),
                new SharePermissionsSettingActivity$3(this), true, new SharePermissionsSettingActivity$4(this));
        // The right-hand action bar item starts hidden.
        ActionBarHelperNew.setRightVisible(this, false);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The fragment decides whether exit is intercepted; the screen finishes with its
        // transition only when confirmSaveOnExit returns false.
        if (!permissionsSetting.confirmSaveOnExit()) {
            this.supportFinishAfterTransition();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistering in onDestroy, so the activity stops
        // receiving events once it is destroyed.
        EventBus.getDefault().register(this);
        Bundle bundle = this.getIntent().getExtras();
        BaseItem itemInfo = (BaseItem) bundle.getSerializable("ItemInfo");
        this.sharedLink = (SharedLink) bundle.getSerializable("SharedLink");
        WXAPIFactory.createWXAPI(this, CustomizedInfo.getWeChatAppId()).registerApp(CustomizedInfo.getWeChatAppId());
        this.setContentView(R.layout.layout_main_share);
        this.loadingView = this.findViewById(R.id.loading);
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        PermissionsSetting st = PermissionsSetting.newInstance(new SharePermissionsSettingActivity$2(this));
        // The launch extras bundle is reused as the fragment's arguments, with a ShareAction
        // derived from the link added alongside the item and link.
        bundle.putSerializable("ShareAction", ShareAction.Instanceof(this.sharedLink));
        bundle.putSerializable("ItemInfo", itemInfo);
        bundle.putSerializable("SharedLink", this.sharedLink);
        st.setArguments(bundle);
        // A new fragment is committed only on a fresh start; after recreation the system already
        // restored one in the panel.
        if (savedInstanceState == null) {
            ft.replace(R.id.permission_panel, st);
            ft.commit();
        } else {
            // The page the system restored keeps its edits and open dialogs; only its listener is
            // given again.
            st = (PermissionsSetting) this.getSupportFragmentManager().findFragmentById(R.id.permission_panel);
            st.onShareLinkEditListener = new SharePermissionsSettingActivity$2(this);
        }
        this.hideLoadingView();
        // This field is what onBackPressed consults, so it must point to the fragment actually in
        // the panel, not the unused new instance.
        this.permissionsSetting = st;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers here, and the call joins the same path used by direct processor callbacks.
     */
    @Subscribe
    public void onEventBusNotify(ShareLinkMessage message) {
        this.onMessage(message);
    }
}
