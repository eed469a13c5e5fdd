/*
 * Robolectric tests of the login form against a stub server started afresh in setUp. setUp also
 * registers the text for the invalid-login error before the activity is built. Each test goes
 * through submit, which fills the form and clicks login. It then polls until the activity finishes
 * or a toast appears. An accepted login must leave a logged-in session, a cached current user, a
 * saved account name, and a started MainActivity. A demo account leads to the demo guide instead.
 * A refused login must show the registered text and leave the app logged out.
 */
package com.cybezo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.MainActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.utils.SettingProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The login form against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Application app;
    private StubServer server;
    private UserLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerTestSupport.startServer(app);
        // The error texts, as the application's start loads them (kept if it has).
        HashMap<String, Integer> texts = new HashMap<>();
        texts.put(NetworkException.NetExcep.invalid_login_info.name(), R.string.exception_invalid_login_info);
        // Without this mapping the refusal toast could not show
        // R.string.exception_invalid_login_info, which the refusal test compares against.
        NetworkException.initExceptionMessage(app, texts, false);
        // The activity is built last so that it sees the running server and the registered texts.
        activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills the fields and clicks the button, the same path a user takes; the server call then
     * runs asynchronously.
     */
    private void submit(String account, String password) {
        ((TextView) activity.findViewById(R.id.login_account)).setText(account);
        ((TextView) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void acceptedLoginIsSavedAndOpensTheMainScreen() throws Exception {
        submit("ann@mingyuan.test", "ann-pass-1");

        // The login reply arrives off the test thread; the activity finishing marks that it has
        // been handled.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }));
        assertTrue(NetworkManager.getInstance(app).isLoggedIn(app));
        assertEquals("Ann Admin", AppDataCache.getCurrentUser().getName());
        // Exactly one saved user name, the account just used.
        assertEquals(Arrays.asList("ann@mingyuan.test"), Arrays.asList(SettingProvider.getSavedUserNames(app)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void demoAccountGoesToTheDemoGuide() throws Exception {
        // The demo account logs in like any other, but the next screen differs.
        submit("demo@mingyuan.test", "demo-pass");

        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }));
        assertEquals(DemoUserGuid.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLoginShowsTheServerAnswerAndStays() throws Exception {
        submit("ann@mingyuan.test", "not-her-password");

        // A refusal is reported by a toast and does not finish the activity, so the toast is what
        // is polled for.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }));
        TextView message = (TextView) ShadowToast.getLatestToast().getView();
        // The toast shows the text registered in setUp for the server's invalid_login_info error.
        assertEquals(app.getString(R.string.exception_invalid_login_info), message.getText().toString());
        assertFalse(activity.isFinishing());
        assertFalse(NetworkManager.getInstance(app).isLoggedIn(app));
        // No next activity was started, so the user stays on the form.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
