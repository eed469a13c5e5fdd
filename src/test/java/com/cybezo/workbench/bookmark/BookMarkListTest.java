/*
 * Robolectric tests of MainActivity's frequently used tab. Each test logs its own account in on a
 * StubServer from FolderTestSupport and reads the tab's view tree only after waiting for text,
 * because rows arrive asynchronously. The first test checks the order of the file rows and the
 * folder rows. It then checks that tapping a folder row starts an activity carrying its
 * SpaceLocation, and that removing a row takes a confirmation before the row disappears. The
 * second test checks the blank page for an account with nothing marked.
 */
package com.cybezo.workbench.bookmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.MainActivity;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.mingyuan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.StubServer;

/**
 * The frequently used items of the main screen: newest first, a tap opens one, and one is removed
 * after the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class BookMarkListTest {
    private Application app;
    private StubServer server;

    /**
     * Each test assigns server itself, so it must do so before anything in it can fail; this
     * method stops it with no null check.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theItemsOpenAndOneIsRemoved() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = FolderTestSupport.openTab(activity, "Frequently used");
        // Waiting for a folder name makes sure the list has loaded before both row lists are read.
        FolderTestSupport.waitForText(root, "Harbor Logistics");
        assertEquals(Arrays.asList("handbook.pdf", "Projects"), FolderTestSupport.rowTexts(root, R.id.album_name));
        assertEquals(Arrays.asList("Sales", "Harbor Logistics"), FolderTestSupport.rowTexts(root, R.id.bookmark_name));

        FolderTestSupport.tapRow(root, "Sales");
        Intent open = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity gives null when the tap starts nothing, so that case fails with a
        // NullPointerException rather than an assertion.
        assertEquals(2, ((SpaceLocation) open.getSerializableExtra("spaceLocation")).getDepartment().getId());

        View row = FolderTestSupport.waitForText(root, "Projects");
        // Climbs from the matched text view to the RecyclerView's direct child, the whole row; the
        // row's second child is then clicked as its remove control.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ((ViewGroup) row).getChildAt(1).performClick();
        FolderTestSupport.settle();
        FolderTestSupport.waitForText(root, app.getString(R.string.sure_remove_book_mark));
        FolderTestSupport.waitForText(root, app.getString(R.string.delete_common_use)).performClick();
        FolderTestSupport.settle();
        FolderTestSupport.waitForText(root, "handbook.pdf");
        // The removal is asynchronous, so this polls until the row is gone before the final check
        // of what remains.
        com.cybezo.network.ServerTestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FolderTestSupport.findTexts(root, "Projects").isEmpty();
            }
        });
        assertEquals(Arrays.asList("handbook.pdf"), FolderTestSupport.rowTexts(root, R.id.album_name));
    }

    @Test
    public void withoutAnyTheBlankPageShows() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = FolderTestSupport.startLoggedIn(app, "bo@mingyuan.test", "bo-pass-2");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = FolderTestSupport.openTab(activity, "Frequently used");
        FolderTestSupport.waitForText(root, app.getString(R.string.blank_bookmark_content));
    }
}
