/*
 * Robolectric tests that mark and unmark notes.txt from its row menu on the Personal files page.
 * setUp logs one account in on a fresh StubServer before each test, and tearDown stops it. Each
 * change is confirmed first in the server store's bookmark count, then by switching tabs and
 * waiting for the list or the menu to reflect it. The same root is used after every openTab, so
 * the tests rely on all tabs living under the view the first call returned.
 */
package com.cybezo.workbench.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.MainActivity;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.mingyuan.R;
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
 * A file marked as frequently used from its menu on a folder page heads the frequently used list,
 * and its menu then offers to unmark it; the list, shown again, follows a mark and an unmark.
 */
@RunWith(RobolectricTestRunner.class)
public class BookMarkMarkTest {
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

    /**
     * Finds the row holding the text by climbing to the RecyclerView's direct child, clicks its
     * item_more button and settles, so that the menu's entries can be found by their text.
     */
    private void openMenu(View root, String name) throws Exception {
        View row = FolderTestSupport.waitForText(root, name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_more).performClick();
        FolderTestSupport.settle();
    }

    @Test
    public void aFileMarkedFromItsMenuHeadsTheList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = FolderTestSupport.openTab(activity, "Files");
        FolderTestSupport.tapRow(root, "Personal files");
        openMenu(root, "notes.txt");
        FolderTestSupport.tapRow(root, app.getString(R.string.set_as_common_use));
        // Polls the store rather than the screen, because the mark reaches the server
        // asynchronously. The count of 5 is one above the four bookmarks the store starts with,
        // which is the count the second test returns to after unmarking.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getStore().bookmarks.size() == 5;
            }
        });
        FolderTestSupport.settle();

        FolderTestSupport.openTab(activity, "Frequently used");
        FolderTestSupport.waitForText(root, "handbook.pdf");
        // Index 0 is the newest file row, so the freshly marked file must come first.
        assertEquals("notes.txt", FolderTestSupport.rowTexts(root, R.id.album_name).get(0));

        // The Files tab still shows Personal files, so the row is found without tapping the folder
        // again; its menu must now offer to unmark.
        FolderTestSupport.openTab(activity, "Files");
        openMenu(root, "notes.txt");
        FolderTestSupport.waitForText(root, app.getString(R.string.delete_common_use));
    }

    /**
     * Waits for the store to hold count bookmarks, then settles so the app has handled the
     * server's replies before the next tab switch.
     */
    private void waitForMarks(final int count) throws Exception {
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getStore().bookmarks.size() == count;
            }
        });
        FolderTestSupport.settle();
    }

    @Test
    public void theTabShownAgainFollowsAMarkAndAnUnmarkMadeElsewhere() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading the list once before marking means the later checks prove the tab reloads when
        // shown again, not only on its first load.
        final View root = FolderTestSupport.openTab(activity, "Frequently used");
        FolderTestSupport.waitForText(root, "handbook.pdf");
        FolderTestSupport.openTab(activity, "Files");
        FolderTestSupport.tapRow(root, "Personal files");
        openMenu(root, "notes.txt");
        FolderTestSupport.tapRow(root, app.getString(R.string.set_as_common_use));
        waitForMarks(5);

        FolderTestSupport.openTab(activity, "Frequently used");
        FolderTestSupport.waitForText(root, "notes.txt");

        FolderTestSupport.openTab(activity, "Files");
        openMenu(root, "notes.txt");
        FolderTestSupport.tapRow(root, app.getString(R.string.delete_common_use));
        waitForMarks(4);
        FolderTestSupport.openTab(activity, "Frequently used");
        // assertTrue turns a false result from waitFor into a failure, so the row must vanish once
        // the tab is shown after the unmark.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FolderTestSupport.findTexts(root, "notes.txt").isEmpty();
            }
        }));
    }
}
