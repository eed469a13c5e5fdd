/*
 * Logs in on a stub server, then starts the routing screen with an incoming intent and checks
 * where it sends the user. A file shared with ACTION_SEND goes to the main screen as a single
 * external upload carrying that file. An app link to a collaboration opens its info screen, with
 * the link's last path segment as the id. routed waits until the router finishes, runs the main
 * looper, and returns the one intent the router started.
 */
package com.cybezo.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.cybezo.MainActivity;
import com.cybezo.collab.CollabInfoActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.router.RouterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The routing screen after a login: a file sent from another app goes on to the main screen's
 * upload, a collab link opens its collaboration.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterUploadTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        NetEngine.init(Thread.currentThread().getName());
        server = ServerTestSupport.startServer(app);
        // The server must be running before the login, which goes through it.
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent routed(Intent intent) throws Exception {
        ActivityController<RouterActivity> controller = Robolectric.buildActivity(RouterActivity.class, intent).setup();
        final RouterActivity router = controller.get();
        // The router finishes once it has decided where to go, so isFinishing marks that point;
        // the assertion fails if it never gets there.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return router.isFinishing();
            }
        }));
        // Runs work posted to the main looper, so a start queued there is recorded before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(router).getNextStartedActivity();
        // Destroyed, so that its EventBus subscription ends with the test.
        controller.pause().stop().destroy();
        return next;
    }

    @Test
    public void fileSentFromAnotherAppGoesToTheMainScreensUpload() throws Exception {
        File dir = new File(app.getExternalCacheDir(), "photo");
        dir.mkdirs();
        File file = new File(dir, "receipt.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("paid in full".getBytes("UTF-8"));
        }
        // The file is shared as a content uri from the app's own FileProvider authority, the way
        // another app would hand it over.
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);

        Intent next = routed(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // external_single marks one file arriving from outside the app, and the itemSelected list
        // carries it with its display name.
        assertEquals(UploadType.external_single, next.getSerializableExtra("uploadType"));
        assertEquals("receipt.txt", ((List<UploadFileBeen>) next.getSerializableExtra("itemSelected")).get(0).getName());
    }

    @Test
    public void collabLinkOpensTheCollaboration() throws Exception {
        // The collaboration id is the link's last path segment, 2, and it arrives as the
        // unique_name extra.
        Intent next = routed(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cybezo.example/applink/collab/2")));

        assertEquals(CollabInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("unique_name"));
    }
}
