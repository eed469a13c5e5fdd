/*
 * Robolectric test that logs Ann into a fresh stub server and drives the full recent-files list.
 * It checks the starting order of four rows. It then opens one of them through the preview
 * activity and refreshes until that file leads. Last, it clears the list and waits for the empty
 * text. setUp starts the server and tearDown stops it, so each test runs against its own server
 * and data.
 */
package com.cybezo.folderlist.recentlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.mingyuan.R;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.preview.FilePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The full list of recent files: a file opened from it goes to its top, and the list is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentListTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // startLoggedIn returns a server whose account is already logged in, so the activity can
        // load the list without passing through the login form.
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anOpenedFileGoesToTheTopAndTheListIsCleared() throws Exception {
        RecentListActivity activity = Robolectric.buildActivity(RecentListActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        // Waiting for the last of the four names means the whole first page has arrived; reading
        // rowTexts before that could give a partial or empty list.
        FolderTestSupport.waitForText(root, "logo.png");
        assertEquals(Arrays.asList("handbook.pdf", "notes.txt", "plan.docx", "logo.png"), FolderTestSupport.rowTexts(root, R.id.album_name));

        FolderTestSupport.tapRow(root, "logo.png");
        // Robolectric records started activities instead of launching them, so the preview intent
        // is read from the shadow and must be built by hand.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The file counts as opened only once the preview activity itself runs on the recorded
        // intent; the list shows the new order only after a refresh.
        Robolectric.buildActivity(FilePreviewActivity.class, preview).setup();
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The refresh is repeated on each poll because one refresh can load the list
                // before the open has reached the server; the short sleep gives that load time
                // before the first row is read.
                FolderTestSupport.pullToRefresh(root, "logo.png");
                Thread.sleep(100);
                return "logo.png".equals(FolderTestSupport.rowTexts(root, R.id.album_name).get(0));
            }
        });
        // Only the opened file moved; the other three keep their relative order, each one place
        // lower.
        assertEquals(Arrays.asList("logo.png", "handbook.pdf", "notes.txt", "plan.docx"), FolderTestSupport.rowTexts(root, R.id.album_name));

        FolderTestSupport.waitForText(root, app.getString(R.string.clear_recent_use)).performClick();
        // The clear text is clicked twice, with a settle between, and only then is the empty-list
        // text awaited.
        FolderTestSupport.settle();
        FolderTestSupport.waitForText(root, app.getString(R.string.clear_recent_use)).performClick();
        FolderTestSupport.waitForText(root, app.getString(R.string.empty_recent_use));
    }
}
