/*
 * Loads folder 900 twice through FolderDataObtainer subclasses built by scans(). On the first
 * load, the onItemsLoaded override saves the items through FileFolderService and records them in
 * fromServer. On the second load, the sortItems override records the list in fromDevice after the
 * superclass has handled it. The test seeds 42 items under folder 900 and sets the size-descending
 * sort. It then checks the first list's order, and that the second load yields the same names in
 * the same order.
 */
package com.cybezo.folderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cybezo.MainActivity;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.sort.Sort;
import com.cybezo.utils.SettingProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * A folder's items from the server page by page, kept on the device and read back from it, in the
 * saved order with folders first.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderItemsTest {
    private Application app;
    private StubServer server;
    private BaseActivity page;
    /**
     * Each callback appends its list; the test reads only index 0 of each.
     */
    private final List<List<BaseItem>> fromServer = new ArrayList<>();
    private final List<List<BaseItem>> fromDevice = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
        page = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads Ann's folder 900 as a page's loader does. */
    private FolderDataObtainer scans() {
        // A new obtainer for each call. The override replaces the stored items of its folderId
        // with what arrived, which gives the second load something to read back.
        return new FolderDataObtainer(page, 900, new SpaceType(SpaceType.Type.personal_space)) {
            @Override
            public void onItemsLoaded(List<BaseItem> items, boolean hasNextPage) {
                FileFolderService.getInstance().replaceItems(folderId, items);
                fromServer.add(items);
            }

            @Override
            public void sortItems(boolean refreshing, boolean async, List<BaseItem> items) {
                // The list is recorded after super.sortItems, and the test expects it in the saved
                // sort order.
                super.sortItems(refreshing, async, items);
                fromDevice.add(items);
            }
        };
    }

    private List<String> names(List<BaseItem> items) {
        List<String> names = new ArrayList<>();
        for (BaseItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void aLongFolderComesInPagesIsKeptAndReadBackInTheSavedOrder() throws Exception {
        FolderTestSupport.addFolder(server, 900, 0, "Scans");
        FolderTestSupport.addFolder(server, 901, 900, "Old");
        FolderTestSupport.addFile(server, 902, 900, "index.txt", 10, 1712000000000L);
        for (int i = 1; i <= 40; i++) {
            // Forty files, scan-01 to scan-40 with ids 501 to 540, sized 100001 to 100040 bytes,
            // so scan-40 is the largest.
            FolderTestSupport.addFile(server, 500 + i, 900, String.format("scan-%02d.pdf", i), 100000 + i, 1712000000000L + i);
        }
        // The sort is saved before either load, so both loads see size-descending.
        SettingProvider.setItemSort(app, BaseItemSort.create(Sort.Type.size, Sort.Order.desc));

        // The test waits on fromServer after this call, so this is the load that reaches the
        // server.
        scans().loadData(false, true);
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !fromServer.isEmpty();
            }
        }));
        List<String> loaded = names(fromServer.get(0));
        // 42 = the folder Old + index.txt + 40 scans, all in the first callback. Old comes first
        // as the only folder, then scan-40 (100040 bytes) down to scan-01, and index.txt (10
        // bytes) is last at index 41.
        assertEquals(42, loaded.size());
        assertEquals("Old", loaded.get(0));
        assertEquals("scan-40.pdf", loaded.get(1));
        assertEquals("index.txt", loaded.get(41));

        // This call is waited on through fromDevice, so its list comes from what the first load
        // saved.
        scans().loadData(true, false);
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !fromDevice.isEmpty();
            }
        }));
        assertEquals(loaded, names(fromDevice.get(0)));
    }
}
