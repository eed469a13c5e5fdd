/*
 * Opens image 14 in the viewer and presses the bar's buttons in turn within one test. Common use
 * is checked on the server by reading the file info again until is_frequently_used is true.
 * Comment and share are checked by the next started intent, and more is checked by the tagged menu
 * fragment. Because the buttons are pressed in order on one viewer, each check relies on the
 * previous intent having been taken off the queue.
 */
package com.cybezo.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.share.ShareTaskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The viewer's button bar: common use marks the file on the server, comment and share open the
 * file's comments and share panel, more opens the item menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerButtonsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = PreviewTestSupport.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void buttonsReachTheirScreensAndTheMarkReachesTheServer() throws Exception {
        FilePreviewActivity viewer = PreviewTestSupport.preview(PreviewTestSupport.fileInfo(14), null);
        // Waits until the page has finished loading before any button is pressed.
        PreviewTestSupport.shownContent(viewer);

        viewer.findViewById(R.id.common_use).performClick();
        // The mark is sent in the background, so the file info is fetched again until the flag
        // shows; each poll is itself a server call.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return PreviewTestSupport.fileInfo(14).is_frequently_used;
            }
        }));

        viewer.findViewById(R.id.comment).performClick();
        // getNextStartedActivity removes the intent from the queue, so the share check below sees
        // only the share screen's intent.
        Intent comments = shadowOf(viewer).getNextStartedActivity();
        assertEquals(FileCommentListActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen gets the file's id under "item_id"; 0 is the value returned only if
        // that extra is missing.
        assertEquals(14, comments.getLongExtra("item_id", 0));

        viewer.findViewById(R.id.share).performClick();
        assertEquals(ShareTaskActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        viewer.findViewById(R.id.more).performClick();
        // The menu fragment is added once the main looper runs, so the test settles before looking
        // for its tag.
        PreviewTestSupport.settle();
        assertNotNull(viewer.getSupportFragmentManager().findFragmentByTag("item_more_menu"));
    }
}
