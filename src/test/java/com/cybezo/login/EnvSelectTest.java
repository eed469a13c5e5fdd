/*
 * Robolectric test of the environment screen. A long press on the login title starts it, and it is
 * built from the recorded intent. A product id is then looked up on a stub server. The URLs it
 * returns fill the fields, and saving closes the screen. Saving also sets ServiceConfig's API host
 * and stores the URL in the debug_env_sp preferences.
 */
package com.cybezo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bridemex.ServiceConfig;
import com.cybezo.mingyuan.R;
import com.cybezo.network.ServerTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The server environment screen, opened by a long press on the login form's title: a product id
 * is looked up on the server and its URLs become the app's server.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvSelectTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void productLookupFillsAndSavesTheServerUrls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is started inside the test, so tearDown stops whichever server this test
        // created.
        server = ServerTestSupport.startServer(app);
        // The API is elsewhere; only the lookup is at the replacement server.
        ServiceConfig.init(app, "other", "http://127.0.0.1:9/", "http://127.0.0.1:9/");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // Robolectric does not launch the started activity, so the recorded intent is built into
        // the environment screen by hand.
        login.findViewById(R.id.login_title).performLongClick();
        Intent opened = shadowOf(login).getNextStartedActivity();
        final EnvSelectActivity activity = Robolectric.buildActivity(EnvSelectActivity.class, opened).setup().get();

        ((TextView) activity.findViewById(R.id.x_customs_productid)).setText("cybezo");
        activity.findViewById(R.id.btn_getserver).performClick();
        // The lookup answers asynchronously; the API field filling up is the sign it has finished.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.apiUrlEdit.getText().length() > 0;
            }
        }));
        // The stub server answers the lookup with its own URL, so the login URL field gets that
        // too.
        assertEquals(server.getUrl(), activity.loginUrlEdit.getText().toString());
        // Saving must both set ServiceConfig's API host and store it as BASE_API_URL, and it
        // finishes the screen.
        activity.findViewById(R.id.btn_add).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(server.getUrl(), ServiceConfig.getApiHost());
        assertEquals(server.getUrl(), app.getSharedPreferences("debug_env_sp", Context.MODE_PRIVATE).getString("BASE_API_URL", null));
    }
}
