/*
 * Decides where an incoming intent goes, first from onPostCreate and again on each RouterEvent
 * from the event bus. Each pass checks permissions and login state, then tries URI routing, then
 * the external-upload presenter, and otherwise forwards the intent through the redirector. Bus
 * registration lasts from onCreate to onDestroy, and the presenter is built in onCreate before any
 * routing runs.
 */
package com.cybezo.router;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.CybezoApplication;
import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.framework.BaseActivity;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RouterActivity extends BaseActivity {

    PreExternalUploadPresenter presenter;

    final void redirectAndFinish(Intent intent) {
        CybezoRedirector.redirectByIntent(this, intent);
        supportFinishAfterTransition();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void checkAndRoute() {
        // Unless both storage-write and phone-state permissions are granted, the launch screen is
        // shown instead of routing.
        if (!SystemPermissionHelper.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE})) {
            CybezoRedirector.redirectToLaunch(this);
        } else {
            // Routing needs the network manager's login plus either the stored login flag or the
            // target task already running; otherwise the user is sent to login.
            if (NetworkManager.getInstance(this).isLoggedIn(this)
                    && (SettingProvider.isUserLoggedIn(this) || AppStateManager.isTargetTaskRunning(this))) {
                // When RouterManager opens a share or collab link, the router only finishes.
                if (RouterManager.routeUri(this, getIntent().getData())) {
                    supportFinishAfterTransition();
                } else {
                    routeWithFallback();
                }
            } else {
                redirectToLogin();
            }
        }
    }

    private void routeWithFallback() {
        RouterActivity$1 callback = new RouterActivity$1(this);
        // A false return means the presenter took no action, so the original intent is forwarded.
        if (!presenter.handleExternalUpload(getIntent(), callback)) {
            redirectAndFinish(getIntent());
        }
    }

    private void redirectToLogin() {
        // If the login screen is already open, the user returns to it rather than to the launch
        // screen.
        boolean userLogin = CybezoApplication.getInstance().isActivityOpen(UserLoginActivity.class);
        if (userLogin) {
            CybezoRedirector.backToLogin(this);
        } else {
            CybezoRedirector.redirectToLaunch(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router);
        EventBus.getDefault().register(this);
        presenter = new PreExternalUploadPresenter(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Events come from RouterManager.notifyRouterIfRunning and re-run the whole check on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusNotify(RouterEvent event) {
        checkAndRoute();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        checkAndRoute();
    }
}
