/*
 * Drives a later launch through the launcher activity and checks which screen it starts next, both
 * with and without a saved login. setUp grants the required permissions, marks the guide as seen
 * and records the current version, so no version change is detected. launchAndFollow builds the
 * launcher from the manifest's launch intent, lets its delay pass, requires that it finishes and
 * returns the intent it started.
 */
package com.cybezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A later launch from the launcher skips the guide: to the login screen without a saved login, to
 * the main screen with one.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so the splash routes on instead of stopping at a permission request.
        shadowOf(app).grantPermissions(SystemPermissionHelper.REQUIRED_PERMISSIONS);
        SettingProvider.setFirstLaunch(app, false);
        // The version of the last launch is this one, so no refetch of the user's information.
        SettingProvider.isVersionChanged(app, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
    }

    /**
     * The launcher class is resolved by name from the launch intent, so the test follows whatever
     * activity the manifest declares.
     */
    private Intent launchAndFollow() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the main looper 1500 ms ahead so the splash's delayed routing has fired before the
        // finishing check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutALoginTheLoginScreenOpens() throws Exception {
        assertEquals("com.cybezo.login.UserLoginActivity", launchAndFollow().getComponent().getClassName());
    }

    @Test
    public void withASavedLoginTheMainScreenOpens() throws Exception {
        // The test stores both a token under auth_token and a user info object to make a saved
        // login; the expected result is the main screen.
        app.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("auth_token", "token-of-a-saved-login").commit();
        SettingProvider.saveUserInfo(app, new UserInfo());

        assertEquals(MainActivity.class.getName(), launchAndFollow().getComponent().getClassName());
    }
}
