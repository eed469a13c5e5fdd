/*
 * Robolectric tests of CollectionManagerActivity against a stub server that setUp starts with a
 * user already logged in and tearDown stops. The first test opens the screen straight from a
 * FolderItem extra, waits for both rows to load, lays the list out and clicks a row, then reads
 * back the intent the click recorded. The second test adds 22 collections to the server's store so
 * the folder holds 24. It reaches the screen through the main activity's Files tab and the
 * folder's row menu, then scrolls on each poll until all 24 rows are in the adapter.
 */
package com.cybezo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.MainActivity;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * A folder's collections after Ann's login: her folder 1 holds "Weekly reports" (named, Bo and Chen
 * invited) and the newer "Open call"; a tapped row opens the screen of its originator. A list of
 * 24, opened from the folder's menu, pages on until all show.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionManagerActivityTest {
    private Application app;
    /**
     * Each test gets its own server; stopping it in tearDown keeps one test's store and routes
     * from reaching the next.
     */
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
    public void aFoldersCollectionsAreListedAndOpenTheOriginatorsScreen() throws Exception {
        FolderItem folder = new FolderItem();
        // Only the id is set; folder 1 is the folder whose collections the assertions below
        // expect.
        folder.id = 1;
        CollectionManagerActivity activity = Robolectric.buildActivity(CollectionManagerActivity.class,
                new Intent(app, CollectionManagerActivity.class).putExtra("item", folder)).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        final ListDelegationAdapter<?> adapter = (ListDelegationAdapter<?>) list.getAdapter();

        // Loading is asynchronous, so the test polls the adapter until both rows are there;
        // assertTrue fails if waitFor gives up.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getItemCount() == 2;
            }
        }));
        // "Open call" is row 0, so "Weekly reports" is row 1, the child clicked below.
        assertEquals("Open call", ((Collection) adapter.getItems().get(0)).name);

        // A list that is never measured and laid out has no child views, and getChildAt(1) would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        // Robolectric only records the started intent, so the originator screen is checked through
        // the intent and not launched.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cybezo.collection.OriginatorCollectionInfoActivity", opened.getComponent().getClassName());
        assertEquals("Weekly reports", ((Collection) opened.getSerializableExtra("collection")).name);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onATallScreenTheListLoadsPageAfterPageUntilAllShow() throws Exception {
        // 22 new collections plus the 2 already in folder 1 make the 24 the final poll waits for.
        for (int i = 0; i < 22; i++) {
            Store.Process process = new Store.Process();
            process.id = 700 + i;
            process.folder_id = 1;
            process.user_id = 1;
            process.name = "Call " + i;
            // Writing straight into the server's store makes the server's list answers include
            // these rows.
            server.getStore().processes.put(process.id, process);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = FolderTestSupport.openTab(main, "Files");
        FolderTestSupport.tapRow(root, "Personal files");
        View row = FolderTestSupport.waitForText(root, "Projects");
        // The text view is nested inside its row; climbing to the direct child of the RecyclerView
        // gives the row that holds item_more.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_more).performClick();
        FolderTestSupport.settle();
        // Tapping this menu entry records the intent that the next line uses to build the
        // collection screen.
        FolderTestSupport.tapRow(root, app.getString(R.string.manage_collections));
        CollectionManagerActivity activity = Robolectric.buildActivity(CollectionManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Ten rows fit: the second page comes without a scroll; the third when the list is
        // scrolled to its end.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls 1000 px more, so the list reaches its end again after each
                // page arrives and asks for the next one.
                list.scrollBy(0, 1000);
                return list.getAdapter().getItemCount() == 24;
            }
        }));
    }
}
