/*
 * A Robolectric test of opening an app link while nobody is logged in. The link must resolve to
 * RouterActivity, which first starts another screen with the same link data. A login through the
 * login screen must then lead the same router to open the collaboration screen with the link's
 * last path segment and finish. setUp grants storage and phone-state permissions, starts the stub
 * server and registers the app-state tracker on this test's Application.
 */
package com.cybezo.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.cybezo.collab.CollabInfoActivity;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.utils.AppStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.StubServer;

/**
 * A link into the app opened without a login: the user logs in first and is then taken there.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterLinkTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so permission checks in the screens pass without a request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        server = ServerTestSupport.startServer(app);
        // The app follows its open screens through AppStateManager, which registers with the first
        // Application of the test JVM only.
        app.registerActivityLifecycleCallbacks(AppStateManager.getInstance());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCollabLinkWaitsForTheLoginAndThenOpens() throws Exception {
        // setPackage limits resolution to this app, so the next assertion checks the app's own
        // intent filter for this URL.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/applink/collab/2")).setPackage(app.getPackageName());
        assertEquals(RouterActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<RouterActivity> controller = Robolectric.buildActivity(RouterActivity.class, link).setup();
        RouterActivity router = controller.get();
        // The router's first start keeps the link's data; the login screen is then built directly
        // rather than from that intent.
        assertEquals(link.getData(), shadowOf(router).getNextStartedActivity().getData());

        final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_account)).setText("bo@mingyuan.test");
        ((TextView) login.findViewById(R.id.login_password)).setText("bo-pass-2");
        // The login screen finishes once the server accepts the credentials; only after that is
        // the router's next start read.
        login.findViewById(R.id.login_button).performClick();
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        }));

        // After the login, the router starts CollabInfoActivity with "2", the last segment of
        // /applink/collab/2, as unique_name, then starts nothing more and finishes.
        Intent opened = shadowOf(router).getNextStartedActivity();
        assertEquals(CollabInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("unique_name"));
        assertNull(shadowOf(router).getNextStartedActivity());
        assertTrue(router.isFinishing());
        // Runs the router through the rest of its lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
