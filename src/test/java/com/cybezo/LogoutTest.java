package com.cybezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.cybezo.login.UserLoginActivity;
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

import java.util.concurrent.Callable;

import server.ApiError;
import server.StubServer;

/**
 * Logging out, by the user or because the server no longer accepts the login.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private static final long HOUR = 3600 * 1000L;
    private Application app;
    private StubServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerTestSupport.startServer(app);
        token = ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2").auth_token;
        // The app attaches each screen it creates (AppStateManager, which only follows the first
        // Application made in a test JVM).
        NetworkManager.attach(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UserInfo fetchUser() throws Exception {
        return ServerTestSupport.inBackground(new Callable<UserInfo>() {
            @Override
            public UserInfo call() {
                return NetworkManager.getInstance(app).fetchUserInfo(null);
            }
        });
    }

    private boolean sessionEnded() {
        try {
            server.getStore().authenticate(token);
            return false;
        } catch (ApiError e) {
            return true;
        }
    }

    @Test
    public void clearSessionDropsTheLoginAndOpensTheLoginScreen() throws Exception {
        CybezoApplication.getInstance().clearSession();

        assertFalse(NetworkManager.getInstance(app).isLoggedIn(app));
        assertNull(SettingProvider.getUserInfo(app));
        assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sessionEnded();
            }
        }));
    }

    @Test
    public void refusedRefreshLogsOut() throws Exception {
        server.getStore().advanceClock(31 * 24 * HOUR);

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
