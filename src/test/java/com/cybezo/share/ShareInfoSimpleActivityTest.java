/*
 * Robolectric test of ShareInfoSimpleActivity, which is given only a link's unique_name under the
 * "unique_name" extra. With Bo logged in, the test creates a link to folder 1 on the stub server
 * off the main thread. It then waits until the screen's share_item_list holds one row and checks
 * that the row is named Projects.
 */
package com.cybezo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.StubServer;

/**
 * A share link opened from its URL (the unique name): its item is listed. Waits with the screen on
 * the application class.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareInfoSimpleActivityTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLinkOpensFromItsUrl() throws Exception {
        final DataTypes.ShareResponse link = ServerTestSupport.inBackground(new Callable<DataTypes.ShareResponse>() {
            @Override
            public DataTypes.ShareResponse call() throws Exception {
                // A default ShareAction makes a link without a password, so the screen lists the
                // item with no password step.
                return NetworkManager.getInstance(app).shareFolder(1, new DataTypes.ShareAction());
            }
        });
        // Only the unique name is passed; the screen has to fetch everything else from the server.
        Intent intent = new Intent(app, ShareInfoSimpleActivity.class).putExtra("unique_name", link.unique_name);
        final ShareInfoSimpleActivity activity = Robolectric.buildActivity(ShareInfoSimpleActivity.class, intent).setup().get();
        final LinearLayout items = (LinearLayout) activity.findViewById(R.id.share_item_list);
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items.getChildCount() == 1;
            }
        }));
        // Folder 1 is Projects in the stub server's data.
        assertEquals("Projects", ((TextView) items.getChildAt(0).findViewById(R.id.tv_item_name)).getText().toString());
    }
}
