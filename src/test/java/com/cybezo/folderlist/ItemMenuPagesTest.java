/*
 * Exercises item menus on three pages against a stub server: the recent list, the Frequently used
 * tab and the top of a department space. setUp registers storage stats, points the file cache at a
 * test directory, clears preview caches and empties the offline list before building the main
 * screen, so each test starts with no offline copies. copy counts live store items of a name
 * before and after a copy through the picker and expects exactly one more. makeOffline polls the
 * offline service until the file is downloaded, and downloadedLists checks that Files › Downloaded
 * shows that file first.
 */
package com.cybezo.folderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.View;

import com.cybezo.MainActivity;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.copymove.CopyMoveActivity;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.recentlist.RecentListActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.helper.PreviewCaches;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * The item menus of the recent files, Frequently used and a department space's top make a file
 * available offline and copy a file or a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemMenuPagesTest {
    private Application app;
    private StubServer server;
    private MainActivity main;
    private View root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Gives external storage 2^20 blocks, 2^19 of them free and available, so the shadowed
        // StatFs reports free space there.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Downloaded copies go to a fixed directory under target in the working directory.
        CybezoFileCache.setCacheDir(new File("target", "cybezo-item-menu-test").getAbsolutePath());
        PreviewCaches.clear();
        ConcealUtils.init(app);
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
        // Cleared after login, so the offline list holds nothing from an earlier test.
        OfflineItemService.getInstance().clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = main.getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int count(String name) {
        int count = 0;
        // The store is shared with the server's threads, so reads lock on it, as the tests that
        // change it do.
        synchronized (server.getStore()) {
            for (Store.Item item : server.getStore().items.values()) {
                // Only items whose deleted_at is 0 count. With two live items named logo.png and
                // one deleted, the result is 2.
                count += name.equals(item.name) && item.deleted_at == 0 ? 1 : 0;
            }
        }
        return count;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails the test when ServerTestSupport.waitFor returns false instead of seeing the
        // condition come true.
        assertTrue(ServerTestSupport.waitFor(condition));
    }

    /** Copy or move › Copy on the item's row, then Copy where the picker opens: the server holds one more. */
    private void copy(Activity page, View pageRoot, String name) throws Exception {
        // Taken before the menu opens, so the comparison at the end isolates the one copy made
        // here.
        int before = count(name);
        FolderTestSupport.itemMenu(pageRoot, name, "Copy or move");
        FolderTestSupport.tapRow(pageRoot, "Copy");
        final CopyMoveActivity picker = Robolectric.buildActivity(CopyMoveActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The copy button can be disabled when the picker opens, so the click waits until
                // it is enabled.
                return picker.findViewById(R.id.operator_copy).isEnabled();
            }
        });
        picker.findViewById(R.id.operator_copy).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Settling inside the poll lets queued main-thread work run, so the picker gets to
                // finish while the test waits.
                FolderTestSupport.settle();
                return picker.isFinishing();
            }
        });
        // Exactly one more live item: a copy that made none or two fails here.
        assertEquals(before + 1, count(name));
    }

    /** Make available offline on the item's row: its copy is downloaded. */
    private void makeOffline(View pageRoot, String name, final long id) throws Exception {
        FolderTestSupport.itemMenu(pageRoot, name, "Make available offline");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OfflineItemService.getInstance().isDownloaded(id);
            }
        });
    }

    /** Files › Downloaded lists the file first. */
    private void downloadedLists(String name) throws Exception {
        FolderTestSupport.tapRow(root, "Downloaded");
        FolderTestSupport.waitForText(root, name);
        // Index 0 checks that the file is listed first, not merely listed.
        assertEquals(name, FolderTestSupport.rowTexts(root, R.id.itemName).get(0));
    }

    @Test
    public void theRecentListMakesAFileAvailableOfflineAndCopiesIt() throws Exception {
        FolderTestSupport.waitForText(root, "See more").performClick();
        // The recent list is built from the intent that See more started.
        RecentListActivity recent = Robolectric.buildActivity(RecentListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View recentRoot = recent.getWindow().getDecorView();
        makeOffline(recentRoot, "logo.png", 14);
        copy(recent, recentRoot, "logo.png");

        // Closing the recent list returns the steps to the main screen's root for the Files tab.
        recent.finish();
        FolderTestSupport.openTab(main, "Files");
        downloadedLists("logo.png");
    }

    @Test
    public void frequentlyUsedCopiesAFileAndAFolder() throws Exception {
        FolderTestSupport.openTab(main, "Frequently used");
        copy(main, root, "handbook.pdf");
        copy(main, root, "Projects");
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void aDepartmentSpacesTopMakesAFileAvailableOfflineAndCopiesAFileAndAFolder() throws Exception {
        FolderTestSupport.openTab(main, "Files");
        FolderTestSupport.tapRow(root, "Mingyuan Trading");
        // Both copies run before makeOffline, so the picker's added items are counted without an
        // offline download in progress.
        copy(main, root, "org-chart.png");
        copy(main, root, "Company Policies");
        makeOffline(root, "org-chart.png", 18);

        // Back leaves the department space for the level that holds the Downloaded row.
        root.findViewById(R.id.action_back).performClick();
        FolderTestSupport.settle();
        downloadedLists("org-chart.png");
    }
}
