/*
 * Walks the first launch: the splash asks for permissions, the test answers that request, and a
 * granted answer shows a four-page guide. launch makes the request and answers it, shownTitle
 * reads the title from the current page's fragment, and dotsEnabled reads the four page
 * indicators, on which the current page's dot is the disabled one. Leaving the guide by the start
 * button, or by a long enough left swipe on the last page, must start login, clear the
 * first-launch flag and finish the splash; a refusal leaves the app on the splash with the guide
 * hidden.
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
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.widget.view.CybezoFragmentPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/**
 * The first launch from the launcher: the user is asked for the permissions; once they are granted
 * the four-page guide shows, which the start button on its last page, or a left swipe there,
 * leaves for the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashGuideTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the launcher screen and gives the user's answer to the permissions it asks for.
     */
    private SplashPageActivity launch(boolean grant) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        SplashPageActivity activity = (SplashPageActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // Lets the splash's start delay pass so its permission request has been made before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The system's permission dialog, started by the request.
        shadowOf(activity).getNextStartedActivity();
        // One answer for each requested permission, either all granted or all denied.
        int[] answers = new int[request.requestedPermissions.length];
        Arrays.fill(answers, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Also granted in the shadow application, so later permission checks agree with the
            // answer passed to the callback.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        // Gives the splash time to react to the answer, such as showing the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private String shownTitle(SplashPageActivity activity) {
        // Pager fragments are found by the tag the adapter makes for each position, so the tag for
        // the current item gives the fragment on screen.
        View page = activity.getSupportFragmentManager().findFragmentByTag(
                CybezoFragmentPagerAdapter.makeFragmentName(R.id.pager, activity.pager.getCurrentItem())).getView();
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }

    private boolean[] dotsEnabled(SplashPageActivity activity) {
        // The four indicator dots in page order; the current page's dot is disabled, so page 0
        // gives [false, true, true, true].
        int[] ids = {R.id.splash_1, R.id.splash_2, R.id.splash_3, R.id.splash_4};
        boolean[] enabled = new boolean[4];
        for (int i = 0; i < 4; i++) {
            enabled[i] = activity.findViewById(ids[i]).isEnabled();
        }
        return enabled;
    }

    @Test
    public void startButtonOnTheLastPageOpensLoginAndEndsTheGuide() throws Exception {
        SplashPageActivity activity = launch(true);
        ViewPager pager = activity.pager;

        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Work made simple", shownTitle(activity));
        assertEquals("[false, true, true, true]", Arrays.toString(dotsEnabled(activity)));

        // Jumps to the last page, index 3, without the scroll animation.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Your office in your pocket", shownTitle(activity));
        assertEquals("[true, true, true, false]", Arrays.toString(dotsEnabled(activity)));
        // The pointer row hides on the last page, where the start button takes over.
        assertEquals(View.GONE, activity.findViewById(R.id.lin_pointer).getVisibility());
        // The first-launch flag stays set when the last page is only shown; it clears only when
        // the guide is left.
        assertTrue(SettingProvider.isFirstLaunch(app));

        activity.findViewById(R.id.start_button).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cybezo.login.UserLoginActivity", next.getComponent().getClassName());
        assertFalse(SettingProvider.isFirstLaunch(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withThePermissionsRefusedTheAppStaysOnTheSplash() throws Exception {
        SplashPageActivity activity = launch(false);

        assertEquals(View.GONE, activity.pager.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertTrue(SettingProvider.isFirstLaunch(app));
    }

    /**
     * Sends a down and an up at the same height, 100 ms apart, and reports whether an activity was
     * started; reading the started intent also consumes it, so each swipe is judged alone.
     */
    private boolean swipe(SplashPageActivity activity, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 500, 0));
        return shadowOf(activity).getNextStartedActivity() != null;
    }

    @Test
    public void onlyALeftSwipeOfOver200PxOnTheLastPageOpensLogin() throws Exception {
        SplashPageActivity activity = launch(true);
        // A 250 px left swipe on the first page starts nothing: only the last page reacts to
        // swipes.
        assertFalse(swipe(activity, 600, 350));

        activity.pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 600 to 450 is a 150 px left swipe, which is too short.
        assertFalse(swipe(activity, 600, 450));
        // A 250 px swipe to the right starts nothing, even on the last page.
        assertFalse(swipe(activity, 350, 600));
        // 600 to 350 is a 250 px left swipe, over the 200 px limit, so login opens.
        assertTrue(swipe(activity, 600, 350));
        assertFalse(SettingProvider.isFirstLaunch(app));
    }
}
