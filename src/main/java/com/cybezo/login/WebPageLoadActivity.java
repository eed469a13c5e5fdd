/*
 * Hosts a WebPage and, based on the "to_page" extra, loads one of four flows: login, register,
 * edit email or edit phone. Each flow registers a JavaScript interface under the same name, and
 * its success callback completes the flow. Login saves the tokens and user and then navigates;
 * register closes; the edit pages return a result and close. The action bar title follows the page
 * title. Back first walks the web history and then acts by page type. The web page is released
 * before the activity finishes and again in onDestroy.
 */
package com.cybezo.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.json.JSON;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.router.RouterManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.webframe.WebPage;
import com.cybezo.webframe.Webpagecallback;
import com.cybezo.webframe.callback.OnJsLoadSuccessWithContext;
import com.cybezo.webframe.callback.OnPageLoadStateChanged;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.bridemex.ServiceConfig;

import java.net.URLEncoder;
import java.util.HashMap;

public class WebPageLoadActivity extends BaseActionBarActivity {
    /**
     * Created in onCreate; every load method and setupActionBar rely on it.
     */
    private WebPage webPage;
    /**
     * Value of the "to_page" extra; onBackPressed branches on it as well as onCreate.
     */
    String pageType;

    /**
     * The action bar back arrow goes through onBackPressed, so web history is stepped through
     * before the activity closes.
     */
    private View.OnClickListener navBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Opens the entry page and leaves with a backward slide animation.
     */
    final void exitWithAnimation() {
        // The transition is set after the next activity starts and before this one finishes, so
        // the slide applies to this exit.
        CybezoRedirector.toLoginPage((Context) this);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        supportFinishAfterTransition();
    }

    private void loadRegisterPage() {
        // Builds the register URL with the API key; the client-info parameter is appended only
        // when clientInfo is set.
        StringBuilder urlBuilder = new StringBuilder(ServiceConfig.getLoginBaseUrl() + "mobile/auth/register?api_key=" + NetworkManager.apiKey);
        if (NetUtils.clientInfo != null) {
            urlBuilder.append("&cybezo-client-info").append("=" + URLEncoder.encode(NetUtils.clientInfo));
        }
        webPage.addJsInterface("fangcloud", new Webpagecallback(new OnJsLoadSuccessWithContext(this) {
            @Override
            public void onJsLoadSuccess(String s) {
                // The payload is ignored; any success call from the page closes it.
                finishOnUiThread();
            }
        }));
        webPage.loadPage(urlBuilder.toString(), null);
    }

    private void loadLoginPage() {
        //delete old cookies
        CybezoOkHttpClient.clearCookies(this);
        // The login saved after the last successful sign-in is passed in the query to prefill the
        // page.
        StringBuilder urlBuilder = new StringBuilder(ServiceConfig.getLoginUrl() + "?api_key=" + NetworkManager.apiKey);
        String login = SettingProvider.getString(this, "login");
        if (login != null) {
            urlBuilder.append("&login=" + URLEncoder.encode(login));
        }
        webPage.addJsInterface("fangcloud", new Webpagecallback(new OnJsLoadSuccessWithContext(this) {
            @Override
            public void onJsLoadSuccess(String s) {
                try {
                    // Only a successful response carrying a user stores the tokens and the user,
                    // updates the unread count and saves the login. Anything else leaves the page
                    // open.
                    DataTypes.LoginResponse loginResponse = JSON.fromJson(s, DataTypes.LoginResponse.class);
                    if (loginResponse != null && loginResponse.success && loginResponse.user != null) {
                        NetworkManager.getInstance((Context) WebPageLoadActivity.this).saveLogin(loginResponse.auth_token, loginResponse.refresh_token, loginResponse.user);
                        MessageUnReadManager.getInstance().setUnreadCount(loginResponse.user.getUnread_message_count());
                        SettingProvider.putString(WebPageLoadActivity.this,
                                "login", loginResponse.user.isLoginByPhone() ? loginResponse.user.getPhone() : loginResponse.user.getEmail());
                        navigateAfterLogin();
                    }
                } catch (Exception e) {
                    // Any failure, in parsing or in saving, is reported as a JSON parse error.
                    WebPageLoadActivity.this.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
                }
            }
        }));
        // Unlike the query parameters, these go to loadPage as extra request headers.
        HashMap<String, String> additional = new HashMap<>();
        additional.put("X-Custom-ProductId", ServiceConfig.getCustomProductId());
        additional.put("cybezo-client-info", NetUtils.clientInfo);
        webPage.loadPage(urlBuilder.toString(), additional);
    }

    private void loadEditEmailPage() {
        // Final so the callback can return the same user object unchanged in the result.
        final UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("user");
        StringBuilder urlBuilder = new StringBuilder(ServiceConfig.getApiBaseUrl() + "mobile/user_settings/update_email");
        // The query always opens with "?". The email is added only when unverified and non-empty,
        // followed by "&", e.g. "update_email?email=a%40b.example&cybezo-client-info=...".
        if (userInfo.is_email_verified() || TextUtils.isEmpty(userInfo.getEmail())) {
            urlBuilder.append("?");
        } else {
            urlBuilder.append("?email=").append(URLEncoder.encode(userInfo.getEmail()));
            urlBuilder.append("&");
        }
        if (NetUtils.clientInfo != null) {
            urlBuilder.append("cybezo-client-info").append("=" + URLEncoder.encode(NetUtils.clientInfo));
        }
        webPage.addJsInterface("fangcloud", new Webpagecallback(new OnJsLoadSuccessWithContext(this) {
            @Override
            public void onJsLoadSuccess(String s) {
                Intent data = new Intent();
                data.putExtra("user", userInfo);
                setResult(RESULT_OK, data);
                finishOnUiThread();
            }
        }));
        HashMap<String, String> additional = new HashMap<>();
        // The settings page is opened with the current auth token as a header.
        additional.put("Auth-Token", NetworkManager.getAuthToken());
        webPage.loadPage(urlBuilder.toString(), additional);
    }

    private void loadEditPhonePage() {
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("user");
        StringBuilder urlBuilder = new StringBuilder(ServiceConfig.getApiBaseUrl() + "mobile/user_settings/update_phone");
        // Same query shape as the email page, with the phone number added only when it is
        // unverified and non-empty.
        if (userInfo.is_phone_verified() || TextUtils.isEmpty(userInfo.getPhone())) {
            urlBuilder.append("?");
        } else {
            urlBuilder.append("?phone=").append(URLEncoder.encode(userInfo.getPhone()));
            urlBuilder.append("&");
        }
        if (NetUtils.clientInfo != null) {
            urlBuilder.append("cybezo-client-info").append("=" + URLEncoder.encode(NetUtils.clientInfo));
        }
        webPage.addJsInterface("fangcloud", new Webpagecallback(new OnJsLoadSuccessWithContext(this) {
            @Override
            public void onJsLoadSuccess(String s) {
                // Unlike the email page, the result carries no data.
                setResult(RESULT_OK);
                finishOnUiThread();
            }
        }));
        HashMap<String, String> additional = new HashMap<>();
        additional.put("Auth-Token", NetworkManager.getAuthToken());
        webPage.loadPage(urlBuilder.toString(), additional);
    }

    /**
     * Releases the web page's resources.
     */
    final void releaseWebPage() {
        // Called from both navigateAfterLogin and supportFinishAfterTransition.
        if (webPage != null) {
            SystemHelper.destroyWebPage(webPage);
        }
    }

    private void finishOnUiThread() {
        // The JavaScript callbacks finish through here so the finish runs on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                supportFinishAfterTransition();
            }
        });
    }

    public void setActionBarTitle(String title) {
        // A null title shows the loading text. The close button finishes directly and skips web
        // history; the back arrow uses navBackListener.
        ActionBarHelperNew.setupActionBar(this, title == null ? getString(R.string.loading_1_with_ending) : title, getString(R.string.close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }

        }, true, navBackListener);
        // The back arrow is shown only while the page has history to go back to.
        if (webPage != null && webPage.hasHistory()) {
            ActionBarHelperNew.setBackVisible(this, true);
        } else {
            ActionBarHelperNew.setBackVisible(this, false);
        }
    }


    protected void navigateAfterLogin() {
        // Runs on the UI thread and releases the page and the loading dialog first. A redirect
        // with the original intent and a slide happens only when the router reports that it did
        // not handle the login. The activity finishes in both cases.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                releaseWebPage();
                LoadingBuilder.dismiss(getSupportFragmentManager());
                BaseActivity activity = getBaseActivity();
                if (!RouterManager.notifyRouterIfRunning(activity)) {
                    CybezoRedirector.redirectAfterLogin((BasePageInterface) activity, getBaseActivity().getIntent());
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
                supportFinishAfterTransition();
            }
        });
    }

    @Override
    public boolean setupActionBar() {
        // An empty or null page title falls back to the loading text.
        String title = webPage.getTitle();
        if (TextUtils.isEmpty(title)) {
            setActionBarTitle(getString(R.string.loading_1_with_ending));
        } else {
            setActionBarTitle(title);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The page handles the key first. Only when it does not: login returns to the entry page,
        // register asks for confirmation, and any other page uses default handling.
        if (webPage == null || !webPage.handleBack()) {
            if ("login".equals(pageType)) {
                exitWithAnimation();
            } else if ("register".equals(pageType)) {
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createTitledMenu(getString(R.string.cancel_register_or_not), getString(R.string.ok), getString(R.string.cancel));
                dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                    @Override
                    public void onConfirmClicked(View view) {
                        // Calls the base class directly, so confirming does not reopen this
                        // dialog.
                        WebPageLoadActivity.super.onBackPressed();
                    }
                });
                dialog.show(getBaseActivity(), "item_more");
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the listener and the page load, which all use it.
        webPage = new WebPage(this);
        setContentView(webPage);
        webPage.setOnPageLoadStateChanged(new OnPageLoadStateChanged() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onPageChanged(String title) {
                if (!TextUtils.isEmpty(title)) {
                    // Only a non-empty title refreshes the action bar here.
                    setupActionBar();
                }
            }

            @Override
            public void onLoadFinish() {

            }

            @Override
            public void onTitleChanged(String title) {
                setActionBarTitle(title);
            }
        });
        // A missing or unknown value loads no page.
        pageType = getIntent().getStringExtra("to_page");
        if ("login".equals(pageType)) {
            loadLoginPage();
        } else if ("register".equals(pageType)) {
            loadRegisterPage();
        } else if ("edit_email".equals(pageType)) {
            loadEditEmailPage();
        } else if ("edit_phone".equals(pageType)) {
            loadEditPhonePage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page is also released here, so the activity ending without going through
        // supportFinishAfterTransition still frees it.
        webPage.release();
    }

    @Override
    public void supportFinishAfterTransition() {
        // The page is released before the base finish, so every exit through this method,
        // including finishOnUiThread and the close button, tears it down.
        releaseWebPage();
        super.supportFinishAfterTransition();
    }
}
