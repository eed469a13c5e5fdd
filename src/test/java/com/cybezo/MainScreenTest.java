/*
 * Opens the main screen for a user logged in on a stub server and checks its tab navigation. One
 * test selects the Files tab, waits for the heading and the three spaces, opens the personal
 * space, then presses back twice: the first back returns to the space list and the second finishes
 * the activity. The other switches between the Files, Home and Messages tabs and checks the shared
 * title bar's title and right-hand action for each.
 */
package com.cybezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.cybezo.folderlist.FolderTestSupport;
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
 * The main screen of a logged-in user: its tabs and their title bars, the spaces the user has, back
 * out of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // startLoggedIn gives both a running server and a login, so the screens load data without
        // passing through login.
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTabsShowTheSpacesAndBackLeaves() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tabs);
        // Tabs are matched by their shown text, not by position.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Files".equals(tabs.getTabAt(i).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
        assertEquals("Files", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        FolderTestSupport.waitForText(root, "Harbor Logistics");
        for (String space : new String[]{"Personal files", "Mingyuan Trading", "Shared with me"}) {
            FolderTestSupport.waitForText(root, space);
        }
        FolderTestSupport.tapRow(root, "Personal files");
        FolderTestSupport.waitForText(root, "notes.txt");

        // The first back leaves the opened space and returns to the space list rather than leaving
        // the app.
        activity.onBackPressed();
        // Lets pending UI work run before checking that the list is back.
        FolderTestSupport.settle();
        FolderTestSupport.waitForText(root, "Shared with me");
        // With nothing left to go back to, the second back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTabShowsItsOwnTitleBar() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.action_title);
        TextView right = (TextView) activity.findViewById(R.id.action_right);
        // Waiting for a space name makes sure the Files tab has loaded before its title is read.
        FolderTestSupport.waitForText(FolderTestSupport.openTab(activity, "Files"), "Personal files");
        assertEquals("Files", title.getText().toString());

        FolderTestSupport.openTab(activity, "Home");
        assertEquals("Home", title.getText().toString());
        assertEquals("Scan", right.getText().toString());

        FolderTestSupport.openTab(activity, "Messages");
        assertEquals("Messages", title.getText().toString());
        // The Messages tab has no right-hand action, so that view must be GONE rather than keep
        // the previous tab's text.
        assertEquals(View.GONE, right.getVisibility());
    }
}
