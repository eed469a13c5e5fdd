/*
 * Robolectric tests, run as Bo against a stub server, of saving a shared item into the user's
 * spaces. Each test puts share links straight into the server's Store, starts the save through the
 * app's own entry point, and takes the intent that was requested for a result. That intent is then
 * used to build a SaveItemActivity, because Robolectric records started activities without
 * launching them. The checks read the picker's result intent and the Store items that the copy
 * creates.
 */
package com.cybezo.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cybezo.MainActivity;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.utils.AppStateManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * A colleague saves a file that a link shares with him into his department's space; without the
 * link the save is refused and the loading ends with the refusal's text. From a share's message,
 * both files of a shared folder are saved into his personal space.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveItemTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Logged in as Bo; the owner checks below expect the copies to belong to user 2.
        server = FolderTestSupport.startLoggedIn(app, "bo@mingyuan.test", "bo-pass-2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSharedFileIsSavedIntoTheDepartmentOnceTheLinkSharesIt() throws Exception {
        // Link 900 shares file_13, which is keyed by type and id as the Store's items are. It
        // starts out deleted, so the first save is refused.
        Store.ShareLink link = new Store.ShareLink();
        link.id = 900;
        link.unique_name = "notes900";
        link.item_key = "file_13";
        link.owner_id = 1;
        link.deleted = true;
        server.getStore().shareLinks.put(link.id, link);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FileItem notes = new FileItem();
        notes.id = 13;
        // Asks for the save picker for file 13. The recorded intent is then replayed into a
        // SaveItemActivity built by Robolectric.
        ItemCopyMoveEventProcessor.startSaveItem(main, notes);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;

        final SaveItemActivity activity = Robolectric.buildActivity(SaveItemActivity.class, request).setup().get();
        View root = activity.getWindow().getDecorView();
        // targets.xlsx shows that the picker's first listing has loaded.
        FolderTestSupport.waitForText(root, "targets.xlsx");
        // The select button can be used only once it is enabled; the result of this wait is not
        // checked, and a timeout falls through to the click.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.operator_select).isEnabled();
            }
        });
        activity.findViewById(R.id.operator_select).performClick();
        FolderTestSupport.waitForText(root, app.getString(R.string.exception_cannot_save_permission_denied));
        // Dismisses the refusal dialog so that select can be tapped again.
        FolderTestSupport.waitForText(root, app.getString(R.string.ok)).performClick();
        FolderTestSupport.settle();

        // The same ShareLink object is stored in the map, so this change is seen by the server at
        // once, with no new put.
        link.deleted = false;
        activity.findViewById(R.id.operator_select).performClick();
        // Polls up to 50 times at 100 ms, about 5 seconds, and pumps the main thread each time,
        // until the picker finishes.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            FolderTestSupport.settle();
        }
        assertTrue(activity.isFinishing());
        // The result holds Store keys: copied[0] is used directly as a key into the items map.
        String[] copied = shadowOf(activity).getResultIntent().getStringArrayExtra("itemCopyed");
        Store.Item copy = server.getStore().items.get(copied[0]);
        // The copy keeps the file's name and is placed in department 2, owned by user 2, Bo.
        assertArrayEquals(new Object[]{"notes.txt", 2L, 2L}, new Object[]{copy.name, copy.department_id, copy.owner_id});
        assertEquals(1, copied.length);
    }

    @Test
    public void bothItemsOfAShareFromItsMessageAreSavedIntoThePersonalSpace() throws Exception {
        AppStateManager.init(new AppStateManager.Builder(app).setMainActivity(MainActivity.class));
        // Folder 600 at the top level (parent 0) holds a.txt (601) and b.txt (602). Link 901
        // shares it and is not deleted.
        FolderTestSupport.addFolder(server, 600, 0, "Handover");
        FolderTestSupport.addFile(server, 601, 600, "a.txt", 10, 1704067200000L);
        FolderTestSupport.addFile(server, 602, 600, "b.txt", 10, 1704067200000L);
        Store.ShareLink link = new Store.ShareLink();
        link.id = 901;
        link.unique_name = "handover901";
        link.item_key = "folder_600";
        link.owner_id = 1;
        server.getStore().shareLinks.put(link.id, link);
        JsonObject content = new JsonObject();
        content.addProperty("unique_name", link.unique_name);
        content.addProperty("item_type", "folder");
        content.addProperty("item_name", "Handover");
        content.addProperty("sender_full_name", "Ann Admin");
        // The message content repeats the fields of a share message, and it is stored for user 2
        // with type share_link, so it appears in Bo's Messages tab.
        server.getStore().addMessage(2, "share_link", "share_link_901", content);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the message starts ShareInfoActivity; its recorded intent is built into a real
        // activity.
        FolderTestSupport.tapRow(FolderTestSupport.openTab(main, "Messages"), "Handover");
        ShareInfoActivity share = Robolectric.buildActivity(ShareInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Save on the share screen asks for the picker for a result, which is built in the same
        // way.
        FolderTestSupport.waitForText(share.getWindow().getDecorView(), app.getString(R.string.save)).performClick();
        final SaveItemActivity picker = Robolectric.buildActivity(SaveItemActivity.class,
                shadowOf(share).getNextStartedActivityForResult().intent).setup().get();
        FolderTestSupport.waitForText(picker.getWindow().getDecorView(), "targets.xlsx");
        // Back leaves the first listing, the one with targets.xlsx, for the one that shows
        // pitch.pptx; select saves there, which the check below expects to be the top of Bo's
        // personal space.
        FolderTestSupport.waitForText(picker.getWindow().getDecorView(), app.getString(R.string.action_back)).performClick();
        FolderTestSupport.waitForText(picker.getWindow().getDecorView(), "pitch.pptx");
        picker.findViewById(R.id.operator_select).performClick();
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both files, in a copy of their folder at the top of Bo's personal space.
                String copies = "";
                // Holds the Store's lock while it iterates the items map, so the loop does not run
                // alongside writes that take the same lock.
                synchronized (server.getStore()) {
                    for (Store.Item item : server.getStore().items.values()) {
                        // Looks up each item's parent under the same "folder_" + id key scheme.
                        Store.Item folder = server.getStore().items.get("folder_" + item.parent_folder_id);
                        // Counts an item only if its parent is a new folder (not 600) named
                        // Handover, at the top level (parent 0), in personal_space and owned by
                        // user 2; the original a.txt and b.txt are left out by the id check.
                        copies += folder != null && folder.id != 600 && "Handover".equals(folder.name) && folder.parent_folder_id == 0
                                && "personal_space".equals(folder.space) && folder.owner_id == 2 ? item.name + " " : "";
                    }
                }
                // The exact string needs both copies in map order with a trailing space; with only
                // a.txt copied, "a.txt " does not match and the wait goes on.
                return copies.equals("a.txt b.txt ");
            }
        }));
    }
}
