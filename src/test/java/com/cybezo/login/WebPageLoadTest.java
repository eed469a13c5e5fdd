/*
 * Robolectric tests of WebPageLoadActivity against a stub server. No page script runs in the test,
 * so each test fetches the page or posts its form with HttpURLConnection off the main thread. It
 * then hands the server's answer to the activity's one JS bridge, read from the shadow WebView.
 * The login page's answer must log Bo in and open the main screen. The e-mail and phone pages are
 * opened from the Home tab after logging Bo in, and are sent the Auth-Token header the WebView was
 * given. The checks then read the user's fields from the stub server's store.
 */
package com.cybezo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bridemex.ServiceConfig;
import com.cybezo.AppDataCache;
import com.cybezo.MainActivity;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.mingyuan.R;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.webframe.Webpagecallback;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The server's web pages in WebPageLoadActivity: the page it loads is the server's form, and the
 * answer of that form handed to the JS bridge logs in, or changes the e-mail or the phone, which
 * the Home tab's rows open.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageLoadTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerTestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The form's request as the page's script makes it: the page's answer. */
    private static String http(final String url, final String token, final String form) throws Exception {
        // Runs off the main thread through inBackground, so the stub server and the looper are not
        // blocked.
        return ServerTestSupport.inBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (token != null) {
                    connection.setRequestProperty("Auth-Token", token);
                }
                if (form != null) {
                    // setDoOutput makes HttpURLConnection send a POST, with the form as body;
                    // without a form the request is a plain GET.
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.getBytes("UTF-8"));
                    }
                }
                ByteArrayOutputStream page = new ByteArrayOutputStream();
                // For a status of 400 or more the body is read from the error stream, so a
                // refusal's JSON is returned rather than thrown.
                try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        page.write(buffer, 0, n);
                    }
                }
                return page.toString("UTF-8");
            }
        });
    }

    private static ShadowWebView page(Activity activity) {
        // The activity puts its WebView as the first child of action_content.
        return shadowOf((WebView) ((ViewGroup) activity.findViewById(R.id.action_content)).getChildAt(0));
    }

    /** The page's one JS interface, the bridge its script finds on the window. */
    private static Webpagecallback bridge(Activity activity) {
        // ShadowWebView keeps added JS interfaces in a private field, read here by reflection;
        // exactly one must be registered.
        Map<String, Object> interfaces = ReflectionHelpers.getField(page(activity), "javascriptInterfaces");
        assertEquals(1, interfaces.size());
        return (Webpagecallback) interfaces.values().iterator().next();
    }

    @Test
    public void theLoginPagesAnswerLogsIn() throws Exception {
        final WebPageLoadActivity activity = Robolectric.buildActivity(WebPageLoadActivity.class,
                new Intent(app, WebPageLoadActivity.class).putExtra("to_page", "login")).setup().get();
        String url = page(activity).getLastLoadedUrl();
        // The login page is the configured login URL with the app's api_key added as a query
        // parameter.
        assertEquals(ServiceConfig.getLoginUrl() + "?api_key=" + NetworkManager.apiKey, url);
        // The served page must call the bridge's onJsLoadSuccess, which is the call the test then
        // makes itself.
        assertTrue(http(url, null, null).contains(".onJsLoadSuccess("));

        // The form body is URL-encoded, so the @ in Bo's address is sent as %40.
        String answer = http(ServiceConfig.getLoginUrl(), null, "login=bo%40mingyuan.test&password=bo-pass-2");
        bridge(activity).onJsLoadSuccess(answer);

        assertTrue(NetworkManager.getInstance(app).isLoggedIn(app));
        assertEquals("Bo Sales", AppDataCache.getCurrentUser().getName());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The page Bo opens with the row of the main screen's Home tab. */
    private WebPageLoadActivity openFromHome(String row) throws Exception {
        // Bo is logged in before MainActivity is built, so its Home tab shows the settings rows;
        // the intent the row starts is then built into the web page activity.
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FolderTestSupport.waitForText(FolderTestSupport.openTab(main, "Home"), row).performClick();
        return Robolectric.buildActivity(WebPageLoadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The page's form sent as its script sends it: the server's answer. */
    private static String send(WebPageLoadActivity activity, String field, String value) throws Exception {
        // For example, field "phone" and value "13900000002" post phone=13900000002 to
        // update_phone, with the token the WebView was loaded with.
        return http(ServiceConfig.getApiBaseUrl() + "mobile/user_settings/update_" + field,
                page(activity).getLastAdditionalHttpHeaders().get("Auth-Token"), field + "=" + URLEncoder.encode(value, "UTF-8"));
    }

    @Test
    public void theEmailPageChangesTheEmail() throws Exception {
        WebPageLoadActivity activity = openFromHome("Change e-mail");
        String url = page(activity).getLastLoadedUrl();
        assertTrue(url.startsWith(ServiceConfig.getApiBaseUrl() + "mobile/user_settings/update_email?"));
        String token = page(activity).getLastAdditionalHttpHeaders().get("Auth-Token");
        // The page served for the loaded URL must carry the token the WebView was given.
        assertTrue(http(url, token, null).contains(token));

        bridge(activity).onJsLoadSuccess(send(activity, "email", "bo.sales@mingyuan.test"));

        // The store's user 2 got the new e-mail, and the page finished with RESULT_OK.
        assertEquals("bo.sales@mingyuan.test", server.getStore().users.get(2L).email);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePhonePageChangesThePhone() throws Exception {
        WebPageLoadActivity activity = openFromHome("Change phone");
        bridge(activity).onJsLoadSuccess(send(activity, "phone", "13900000002"));

        assertEquals("13900000002", server.getStore().users.get(2L).phone);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefusedWithTheServersText() throws Exception {
        WebPageLoadActivity activity = openFromHome("Change phone");
        // An empty value posts "phone=", which the server refuses; http returns the refusal's JSON
        // from the error stream.
        String answer = send(activity, "phone", "");

        assertEquals("The parameter phone is required", new JsonParser().parse(answer).getAsJsonObject().get("message").getAsString());
        // The stored phone keeps its earlier value.
        assertEquals("13800000002", server.getStore().users.get(2L).phone);
    }
}
