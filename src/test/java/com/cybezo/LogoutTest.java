/*
 * Starts a stub server, logs in, attaches a main screen to the network manager and waits for the
 * Home tab's recent files, then logs out in two ways. One test taps Log out and checks that the
 * login state and stored user info are cleared, that the login screen starts, that the server
 * rejects the old token, that the account field still suggests the past account, and that a later
 * launch goes to login. The other moves the server clock past the login's lifetime and expects the
 * app to log itself out and start login.
 */
package com.cybezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.user.UserInfo;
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

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ApiError;
import server.StubServer;

/**
 * Logging out, by the user or because the server no longer accepts the login.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /**
     * Milliseconds in one hour, used to move the stub server's clock.
     */
    private static final long HOUR = 3600 * 1000L;
    private Application app;
    private StubServer server;
    private String token;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerTestSupport.startServer(app);
        // The token is kept so sessionEnded can later ask the server whether this session still
        // holds.
        token = ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1").auth_token;
        // The app attaches each screen it creates (AppStateManager, which only follows the first
        // Application made in a test JVM).
        NetworkManager.attach(main = Robolectric.buildActivity(MainActivity.class).setup().get());
        // As a user meets it: the Home page has shown its recent files.
        FolderTestSupport.waitForText(FolderTestSupport.openTab(main, "Home"), "handbook.pdf");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the user info request off the main thread through the support helper and returns its
     * result; the refused-refresh test expects null from it.
     */
    private UserInfo fetchUser() throws Exception {
        return ServerTestSupport.inBackground(new Callable<UserInfo>() {
            @Override
            public UserInfo call() {
                return NetworkManager.getInstance(app).fetchUserInfo(null);
            }
        });
    }

    /**
     * Asks the server's store directly: authenticate throws ApiError once the token is no longer
     * accepted, which these tests read as an ended session.
     */
    private boolean sessionEnded() {
        try {
            server.getStore().authenticate(token);
            return false;
        } catch (ApiError e) {
            return true;
        }
    }

    @Test
    public void logOutFromTheHomeTabOpensTheLoginScreenAgainAndAtTheNextLaunch() throws Exception {
        // The Log out control is found by its text on the Home tab and tapped once it shows.
        FolderTestSupport.waitForText(FolderTestSupport.openTab(main, "Home"), "Log out").performClick();

        assertFalse(NetworkManager.getInstance(app).isLoggedIn(app));
        assertNull(SettingProvider.getUserInfo(app));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // Builds the login screen from the intent the logout started, to check what its account
        // field offers.
        final AutoCompleteTextView account = (AutoCompleteTextView) Robolectric.buildActivity(UserLoginActivity.class, login).setup().get().findViewById(R.id.login_account);
        // Typing one character makes the autocomplete filter run, so the adapter then holds the
        // matching remembered accounts.
        account.setText("a");
        // Polled, because the server-side end of the session and the filtered suggestions both
        // arrive after this point.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sessionEnded() && account.getAdapter().getCount() == 1 && "ann@mingyuan.test".equals(account.getAdapter().getItem(0));
            }
        }));

        // The next launch, after the guide was seen.
        SettingProvider.setFirstLaunch(app, false);
        // Permissions are granted so the splash routes on instead of asking; with the guide seen
        // and no login, it must go to login.
        shadowOf(app).grantPermissions(SystemPermissionHelper.REQUIRED_PERMISSIONS);
        Activity splash = Robolectric.buildActivity(SplashPageActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(UserLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedRefreshLogsOut() throws Exception {
        // Moves the server clock 31 days past the login; the test expects the server to refuse a
        // refresh after that long.
        server.getStore().advanceClock(31 * 24 * HOUR);

        // The refused request gives null user info; the logout itself follows later, so the next
        // check polls.
        assertNull(fetchUser());
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !NetworkManager.getInstance(app).isLoggedIn(app);
            }
        }));
        assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
