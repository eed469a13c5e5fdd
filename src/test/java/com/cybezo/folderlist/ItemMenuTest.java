/*
 * Opens the menu of the Projects folder under Personal files through its row's more button,
 * against a fresh logged-in stub server, and checks the intents that two of its actions start.
 * openProjectsMenu returns the window root with the menu shown, so each test taps menu rows in the
 * same view tree. Start collection opens the collection settings with the folder in the extras.
 * Activity reopens MainActivity on the folder's feed tab.
 */
package com.cybezo.folderlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.MainActivity;
import com.cybezo.collection.CollectionSettingActivity;
import com.cybezo.model.collection.Collection;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.mingyuan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * A row's more button opens the item's menu; a picked action goes to the presenter that carries it
 * out.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemMenuTest {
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

    private View openProjectsMenu(MainActivity activity) throws Exception {
        View root = FolderTestSupport.openTab(activity, "Files");
        FolderTestSupport.tapRow(root, "Personal files");
        View projectsRow = FolderTestSupport.waitForText(root, "Projects");
        // The more button belongs to the RecyclerView's direct child, so the walk climbs from the
        // matched text view to that row.
        while (!(projectsRow.getParent() instanceof RecyclerView)) {
            projectsRow = (View) projectsRow.getParent();
        }
        projectsRow.findViewById(R.id.item_more).performClick();
        // Settles so the menu rows exist before the caller taps them.
        FolderTestSupport.settle();
        return root;
    }

    @Test
    public void aFoldersMenuStartsACollectionOnIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FolderTestSupport.tapRow(openProjectsMenu(activity), "Start collection");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionSettingActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing mode extra fail this assertion.
        assertEquals(2, next.getIntExtra("mode", 0));
        // The collection's item is the Projects folder, whose id is 1 in the stub store.
        assertEquals(1, ((Collection) next.getSerializableExtra("collection")).item.getId());
    }

    @Test
    public void theMoreButtonShowsTheAllowedActionsAndTheActivityOfAFolderOpens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openProjectsMenu(activity);
        // Waiting for "Copy or move" shows the menu is up and lists that action before Activity is
        // tapped.
        FolderTestSupport.waitForText(root, "Copy or move");
        FolderTestSupport.tapRow(root, "Activity");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((SpaceLocation) next.getSerializableExtra("spaceLocation")).getFolderId());
        // The same tab extra that ItemFeedTest builds from the feed tag, naming the feed tab as
        // the string "feed".
        assertEquals("feed", next.getStringExtra("tab"));
    }
}
