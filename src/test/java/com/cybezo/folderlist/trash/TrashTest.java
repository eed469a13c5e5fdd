/*
 * Robolectric tests of the trash, reached from the Files tab of the main screen while logged in as
 * Ann on a stub server. The tests read the server's Store directly, and they change it under its
 * lock to add deletions, companies and collaborators. They then drive the page: refresh, switch
 * tabs and companies, pick rows, restore, and delete for good. Helpers read row names and the
 * latest toast. They wait by polling, because the page loads from the server off the test thread.
 */
package com.cybezo.folderlist.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.restful.ItemApi;
import com.cybezo.network.scene.NetEngine;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.ApiError;
import server.Request;
import server.Store;
import server.StubServer;

/**
 * The trash, opened from the main screen's spaces: the own and an external enterprise's deleted
 * items, restoring and deleting them for good.
 */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {
    private StubServer server;
    private Store store;
    private Activity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        server = FolderTestSupport.startLoggedIn(RuntimeEnvironment.getApplication(), "ann@mingyuan.test", "ann-pass-1");
        store = server.getStore();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = FolderTestSupport.openTab((MainActivity) activity, "Files");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Texts of every row's album_name view, in on-screen order.
     */
    private List<String> names() {
        return FolderTestSupport.rowTexts(root, R.id.album_name);
    }

    /**
     * With no arguments this waits for an empty list. The waitFor result is not checked here; the
     * assertEquals afterwards is what fails, and it reports the expected and actual lists.
     */
    private void waitForNames(final String... expected) throws Exception {
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows leave the list after a delay of the page's clock.
                FolderTestSupport.settle();
                return names().equals(Arrays.asList(expected));
            }
        });
        assertEquals(Arrays.asList(expected), names());
    }

    /** The row (a file row inside its swipe row) that shows the name. */
    private View row(String name) throws Exception {
        View row = FolderTestSupport.waitForText(root, name);
        // Climbs from the text view until its grandparent is the RecyclerView, so the returned
        // view is the file row whose parent is the swipe row, the list's direct child.
        while (!(row.getParent().getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Waits for any toast, since ShadowToast keeps the last one shown, and reads its text by
     * casting the toast's view to a TextView.
     */
    private String waitForToast() throws Exception {
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void theOwnTrashListsTheDeletedItemsNewestFirstAndRefreshes() throws Exception {
        FolderTestSupport.tapRow(root, "Trash");
        waitForNames("draft-v1.docx", "old-budget.xlsx");
        // The date column of a trashed item shows its deletion rather than a modified date.
        assertTrue(((TextView) row("old-budget.xlsx").findViewById(R.id.album_date)).getText().toString().startsWith("Deleted"));

        final FileItem notes = new FileItem();
        notes.id = 13;
        notes.type = "file";
        // Deletes item 13 through the app's own API on a background thread, as another client
        // would, so the trash changes while the page is showing.
        ServerTestSupport.inBackground(new Callable<DataTypes.SimpleResponse>() {
            @Override
            public DataTypes.SimpleResponse call() throws Exception {
                return NetEngine.getInstance().request(ItemApi.deleteItem(notes)).execute();
            }
        });
        FolderTestSupport.pullToRefresh(root, "old-budget.xlsx");
        // After the refresh the new deletion comes first, ahead of the two older ones.
        waitForNames("notes.txt", "draft-v1.docx", "old-budget.xlsx");
    }

    @Test
    public void anExternalEnterprisesTrashFollowsTheChosenCompany() throws Exception {
        // The raw cast lets a new company be added without naming its type; Gson builds it from
        // the class of the first element, so the list must not be empty.
        List<Object> enterprises = (List) store.externalEnterprises;
        // The collaborator entry is what later lets this folder's trash show, and clearing it
        // takes that access away.
        Store.Item folder = new Gson().fromJson("{id: 33, type: 'folder', name: 'Mockups', owner_id: 102, space: 'collab_space',"
                + " collaborators: [{user_id: 1, role: 'editor'}]}", Store.Item.class);
        // The main screen's pages are loading from the server meanwhile.
        synchronized (store) {
            enterprises.add(new Gson().fromJson("{id: 3, name: 'Pine Studio', users: [{id: 102, name: 'Pia Pine'}]}", enterprises.get(0).getClass()));
            store.items.put("folder_33", folder);
            store.trash.put("file_34", new Gson().fromJson("{id: 34, type: 'file', name: 'mood-board.png', parent_folder_id: 33,"
                    + " owner_id: 102, deleted_at: 1712600000000, deleted_by: 102}", Store.Item.class));
        }

        FolderTestSupport.tapRow(root, "Trash");
        ((TabLayout) root.findViewById(R.id.trash_tabs)).getTabAt(1).select();
        waitForNames("old-invoice.pdf");
        FolderTestSupport.tapRow(root, "Harbor Logistics");
        // Tapping the current company's name and then Pine Studio switches the list to that
        // company's deleted items.
        FolderTestSupport.tapRow(root, "Pine Studio");
        waitForNames("mood-board.png");

        synchronized (store) {
            folder.collaborators.clear();
        }
        FolderTestSupport.pullToRefresh(root, "mood-board.png");
        // With the access gone, the refresh shows the missing-company toast, the page falls back
        // to the first company, and it lists no rows.
        assertEquals(activity.getString(R.string.the_company_choosed_not_exist), waitForToast());
        FolderTestSupport.waitForText(root, "Harbor Logistics");
        assertTrue(names().isEmpty());
    }

    @Test
    public void pickedItemsAreRestoredToTheirFolders() throws Exception {
        FolderTestSupport.tapRow(root, "Trash");
        waitForNames("draft-v1.docx", "old-budget.xlsx");
        // A long click starts picking with this row; a plain click then adds the second row.
        row("draft-v1.docx").performLongClick();
        FolderTestSupport.settle();
        row("old-budget.xlsx").performClick();
        FolderTestSupport.settle();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The picking bar is the last child of the content view, above the page, so the Restore
        // button is looked up there.
        FolderTestSupport.findTexts(content.getChildAt(content.getChildCount() - 1), "Restore").get(0).performClick();
        waitForNames();

        // Both items went back from the store's trash to its items.
        assertTrue(store.items.containsKey("file_24") && store.items.containsKey("file_25"));
        assertFalse(store.trash.containsKey("file_24") || store.trash.containsKey("file_25"));
        root.findViewById(R.id.action_back).performClick();
        FolderTestSupport.settle();
        // The restored file shows again in its folder, Personal files.
        FolderTestSupport.tapRow(root, "Personal files");
        FolderTestSupport.waitForText(root, "old-budget.xlsx");
    }

    @Test
    public void anItemIsDeletedForGoodAfterTheConfirmation() throws Exception {
        FolderTestSupport.tapRow(root, "Trash");
        // The row's more button opens the single-item menu, whose Delete for good entry first asks
        // for confirmation.
        row("old-budget.xlsx").findViewById(R.id.item_more).performClick();
        FolderTestSupport.settle();
        FolderTestSupport.tapRow(root, "Delete for good");
        FolderTestSupport.waitForText(root, "Delete \"old-budget.xlsx\" for good?");
        FolderTestSupport.waitForText(root, "Delete for good").performClick();
        waitForNames("draft-v1.docx");
        // Deleting for good removes the item from the store entirely, not just from the trash.
        assertFalse(store.trash.containsKey("file_24") || store.items.containsKey("file_24"));

        // Bo's file, picked: it leaves Ann's trash only.
        row("draft-v1.docx").performLongClick();
        FolderTestSupport.settle();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The Delete button of the picking bar, again the last child of the content view, counts
        // the picked items in its confirmation.
        FolderTestSupport.findTexts(content.getChildAt(content.getChildCount() - 1), "Delete").get(0).performClick();
        FolderTestSupport.waitForText(root, "Delete the 1 picked items for good?");
        FolderTestSupport.waitForText(root, "Delete for good").performClick();
        waitForNames();
        // The server still keeps Bo's file in the trash.
        assertTrue(store.trash.containsKey("file_25"));
    }

    @Test
    public void loadingEndsWhenTheTrashCannotBeLoaded() throws Exception {
        // Replaces the trash-list route for this test only, so each load fails with a forbidden
        // error.
        server.route("/api/v1/trash/list", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                throw ApiError.forbidden("resource_access_denied", "No trash for you");
            }
        });
        FolderTestSupport.tapRow(root, "Trash");
        waitForToast();
        FolderTestSupport.settle();
        // After the failure the list view is visible again rather than left behind a loading
        // state.
        assertEquals(View.VISIBLE, root.findViewById(R.id.list).getVisibility());
    }
}
