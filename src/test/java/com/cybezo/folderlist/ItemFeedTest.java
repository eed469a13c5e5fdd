/*
 * Checks the feed of actions done to an item, reached either from a file's menu or as a tab of a
 * folder's page, against a fresh logged-in stub server. The first test walks the Files tab to a
 * file's menu and builds the feed activity from the intent that Activity starts. It then checks
 * the order of the actors and where taps on an actor and on a comment action lead. The second
 * fetches folder 1 off the test thread and opens the main screen on that folder's feed tab. The
 * third opens the feed for a bare file item and expects a notice whose button closes the page.
 */
package com.cybezo.folderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.MainActivity;
import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.folderlist.folderpage.feed.ItemFeedListActivity;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Collaber;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import server.StubServer;

/**
 * "Activity" in a file's menu lists what was done to it, the latest first; a tap on an actor opens
 * that collaborator's settings, a tap on a comment's action the comments. A folder's feed is a tab
 * of its page; an uploader is sent back.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemFeedTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFilesFeedOpensItsActorAndItsComments() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = FolderTestSupport.openTab(main, "Files");
        FolderTestSupport.tapRow(root, "Personal files");
        FolderTestSupport.tapRow(root, "Projects");
        View row = FolderTestSupport.waitForText(root, "plan.docx");
        // Climbs from the matched text view to the row that is a direct child of the RecyclerView,
        // because the more button sits in that row and not in the text's own parent.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_more).performClick();
        // Lets the menu lay out before its Activity row is tapped.
        FolderTestSupport.settle();
        FolderTestSupport.tapRow(root, "Activity");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemFeedListActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records started intents but does not launch them, so the test builds the
        // feed activity from the recorded intent.
        ItemFeedListActivity activity = Robolectric.buildActivity(ItemFeedListActivity.class, next).setup().get();
        View page = activity.getWindow().getDecorView();
        FolderTestSupport.waitForText(page, "uploaded plan.docx");
        FolderTestSupport.waitForText(page, app.getString(R.string.close));
        // Comparing the list's string form checks both names and their order: one actor per row,
        // the latest action first.
        assertEquals("[Ann Admin, Bo Sales]", FolderTestSupport.rowTexts(page, R.id.feed_actor).toString());

        FolderTestSupport.tapRow(page, "Bo Sales");
        final ShadowActivity shadow = shadowOf(activity);
        // Opening the collaborator's settings does not happen at once after the tap, so the test
        // polls until an intent is queued.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent settings = shadow.getNextStartedActivity();
        assertEquals("com.cybezo.collab.CollaberDetailActivity", settings.getComponent().getClassName());
        // The collaborator travels as a serializable extra, and user id 2 identifies the tapped
        // actor.
        assertEquals(2, ((Collaber) settings.getSerializableExtra("collaber_info")).user.getId());

        page.findViewById(R.id.comment_action).performClick();
        assertEquals(FileCommentListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFoldersFeedIsItsTab() throws Exception {
        // Runs the blocking request off the test thread and hands its result back for building the
        // intent.
        FolderItem projects = ServerTestSupport.inBackground(new Callable<FolderItem>() {
            @Override
            public FolderItem call() throws Exception {
                return NetEngine.getInstance().request(FileFolderApi.getFolderInfo(1, false)).execute();
            }
        });
        // The SpaceLocation and the feed tag's string make MainActivity open the folder's page
        // with its feed tab showing.
        Intent intent = new Intent(app, MainActivity.class).putExtra("spaceLocation", new SpaceLocation(projects))
                .putExtra("tab", FolderDetailFragment.TAG.feed.getTag());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        FolderTestSupport.waitForText(main.getWindow().getDecorView(), "commented on");

        // A long-pressed comment entry opens the comments of the commented file.
        FolderTestSupport.row(main.getWindow().getDecorView(), "commented on").performLongClick();
        FolderTestSupport.settle();
        Intent comments = shadowOf(main).getNextStartedActivity();
        assertEquals(FileCommentListActivity.class.getName(), comments.getComponent().getClassName());
        // The defaults of 0 and true make an absent extra fail these assertions. Item 11 is the
        // file plan.docx, as the other tests here use it.
        assertEquals(11, comments.getLongExtra("item_id", 0));
        assertFalse(comments.getBooleanExtra("is_folder", true));
    }

    @Test
    public void anUploaderIsToldTheFeedIsNotForHimAndLeaves() throws Exception {
        // Only the id is set. The test expects item 23 to produce the uploader notice.
        FileItem receipt = new FileItem();
        receipt.id = 23;
        ItemFeedListActivity activity = Robolectric.buildActivity(ItemFeedListActivity.class,
                new Intent(app, ItemFeedListActivity.class).putExtra("ItemInfo", receipt)).setup().get();
        FolderTestSupport.waitForText(activity.getWindow().getDecorView(), "An uploader may not see the activity here");
        // waitForText returns the matched view, so the button that reads the know string is
        // clicked directly.
        FolderTestSupport.waitForText(activity.getWindow().getDecorView(), app.getString(R.string.know)).performClick();
        FolderTestSupport.settle();
        // isFinishing turns true once the page has called finish after the button was pressed.
        assertTrue(activity.isFinishing());
    }
}
