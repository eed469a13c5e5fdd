/*
 * Logs in against a stub server, moves the server's clock so the saved auth token is stale, and
 * then asks for the user info on a worker thread. Three outcomes are checked. First, a refresh
 * gives a new token and the request succeeds. Second, a refresh that loses the server keeps the
 * saved login. Third, a refused refresh ends it. Each test gets a new server and login in setUp,
 * and tearDown stops the server.
 */
package com.cybezo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The saved login against the server's clock: an expired auth token is refreshed, a refused
 * refresh ends the login, a refresh that cannot reach the server does not.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * One hour in milliseconds, the unit in which the store's clock is moved.
     */
    private static final long HOUR = 3600 * 1000L;
    private Application app;
    private StubServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerTestSupport.startServer(app);
        // Kept so the first test can see that the token changed after the refresh.
        token = ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2").auth_token;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the request off the main thread and waits up to 10 seconds; in the two failing cases
     * the tests expect null.
     */
    private UserInfo fetchUser() throws Exception {
        return ServerTestSupport.inBackground(new Callable<UserInfo>() {
            @Override
            public UserInfo call() {
                return NetworkManager.getInstance(app).fetchUserInfo(null);
            }
        });
    }

    @Test
    public void expiredAuthTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        // Three hours ahead is enough for the tests to expect a refresh, unlike the 31 days used
        // below, where the refresh is refused.
        server.getStore().advanceClock(3 * HOUR);

        assertEquals("Bo Sales", fetchUser().getName());
        assertNotEquals(token, NetworkManager.getAuthToken());
    }

    @Test
    public void aRefreshThatLosesTheServerKeepsTheSavedLogin() throws Exception {
        server.getStore().advanceClock(3 * HOUR);
        // The refresh route stops the server inside its own answer, so the client's refresh fails
        // as if the network were lost rather than being refused.
        server.route("/api/v1/auth/refresh_token", new StubServer.Route() {
            @Override
            public Object answer(server.Request request) {
                server.stop();
                return null;
            }
        });

        assertNull(fetchUser());
        // Runs anything posted to the main looper first, so a logout queued there would already
        // have taken effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetworkManager.getInstance(app).isLoggedIn(app));
        assertEquals("Bo Sales", SettingProvider.getUserInfo(app).getName());
    }

    @Test
    public void refusedRefreshDropsTheSavedLogin() throws Exception {
        server.getStore().advanceClock(31 * 24 * HOUR);

        assertNull(fetchUser());
        // The logout can happen after the failed request has returned, so the test polls for it
        // while running the main looper.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !NetworkManager.getInstance(app).isLoggedIn(app);
            }
        }));
        assertNull(SettingProvider.getUserInfo(app));
    }
}
