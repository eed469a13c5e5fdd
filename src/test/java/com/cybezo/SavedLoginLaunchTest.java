/*
 * Launches the splash after an earlier login, with a rename made on the server after that login,
 * and checks that the splash finishes into the main screen with the new name in the cached current
 * user. The name changed only on the server, so seeing it in the cache shows that the user's
 * information was fetched again during the launch.
 */
package com.cybezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.utils.SettingProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * A launch with a login made earlier goes to the main screen without the login form, after
 * fetching the user's information from the server (the app's version changed).
 */
@RunWith(RobolectricTestRunner.class)
public class SavedLoginLaunchTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savedLoginReachesTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = ServerTestSupport.startServer(app);
        // Logs in with a phone number before launching, so the launch finds an earlier login.
        ServerTestSupport.logIn(app, "13800000003", "chen-pass-3");
        // Renamed on the server after the login, so only a fresh fetch can bring this name into
        // the app.
        server.getStore().users.get(3L).name = "Chen Lead";
        // The permissions and the seen guide let the splash go straight to routing, with no
        // request and no guide.
        shadowOf(app).grantPermissions(SystemPermissionHelper.REQUIRED_PERMISSIONS);
        SettingProvider.setFirstLaunch(app, false);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity splash = Robolectric.buildActivity(SplashPageActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Polled, because finishing waits for the user info fetch, which may still be running
        // after the 1500 ms idle.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        }));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Chen Lead", AppDataCache.getCurrentUser().getName());
    }
}
