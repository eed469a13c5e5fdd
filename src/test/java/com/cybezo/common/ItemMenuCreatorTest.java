/*
 * Checks the texts of ItemMenuCreator's rows for items fetched from the StubServer as the
 * logged-in user, and for trash items built locally. menu() reduces the created MenuItemBean list
 * to its texts in order, so each assertion also checks row order. find() lists a folder through
 * NetworkManager on a background thread and returns the first item whose name matches, throwing an
 * AssertionError carrying the name when none does.
 */
package com.cybezo.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.utils.SettingProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The rows of an item's menu follow what the server lets the user do with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemMenuCreatorTest {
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

    private List<String> menu(BaseItem item) {
        List<String> texts = new ArrayList<>();
        for (MenuItemBean bean : ItemMenuCreator.createItemMenus(app, item)) {
            texts.add(bean.text);
        }
        return texts;
    }

    private BaseItem find(final long folderId, final String spaceType, String name) throws Exception {
        DataTypes.BaseItems items = ServerTestSupport.inBackground(new Callable<DataTypes.BaseItems>() {
            @Override
            public DataTypes.BaseItems call() throws Exception {
                // The -1, -1 arguments are passed unchanged for every listing; folder id 0 with a
                // space type reads that space's top level, as the first test uses it.
                return NetworkManager.getInstance(app).getFolderItems(folderId, spaceType, -1, -1);
            }
        });
        for (BaseItem item : items.items) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void eachItemOffersWhatItsPermissionsAllow() throws Exception {
        // A personal-space file offers offline, copy/move and the general rows, but no collection
        // or collaborator rows.
        assertEquals(Arrays.asList("Make available offline", "Copy or move", "Add to frequently used", "Activity", "Properties"), menu(find(0, "personal_space", "notes.txt")));
        // A shared folder additionally offers starting a collection, its collections and
        // collaborators.
        assertEquals(Arrays.asList("Copy or move", "Start collection", "File collections", "Collaborators", "Add to frequently used", "Activity", "Properties"), menu(find(0, "collab_space", "Launch Plan")));
        // Ann may only upload into Bo's "Receipts": she sees nothing of it, so it has no menu.
        assertEquals(new ArrayList<String>(), menu(find(0, "collab_space", "Receipts")));
        final DataTypes.BaseItems external = ServerTestSupport.inBackground(new Callable<DataTypes.BaseItems>() {
            @Override
            public DataTypes.BaseItems call() throws Exception {
                // Runs through NetEngine directly; the first external item's id is then listed as
                // a folder with a null space type to reach the previewer's file.
                return NetEngine.getInstance().request(FileFolderApi.getExternalItems(2, -1, -1)).execute();
            }
        });
        // A previewer of Harbor's "Shipping Docs" can't keep or copy its files.
        assertEquals(Arrays.asList("Add to frequently used", "Activity", "Properties"), menu(find(external.items.get(0).getId(), null, "manifest.pdf")));
    }

    @Test
    public void anItemInTheTrashOffersTheTrashsActions() {
        // Trash items are built locally: the menu depends on in_trash, the permissions and whether
        // owned_by matches the logged-in user read from SettingProvider.
        FileItem mine = new FileItem();
        mine.in_trash = true;
        mine.permissions = new String[]{"preview", "delete"};
        mine.owned_by = SettingProvider.getUserInfo(app);
        assertEquals(Arrays.asList("Restore", "Delete for good"), menu(mine));
        // Owned by user 2 with only preview permission, the trashed item offers just removal from
        // the list instead of restore or delete.
        FileItem others = new FileItem();
        others.in_trash = true;
        others.permissions = new String[]{"preview"};
        others.owned_by = new User();
        others.owned_by.id = 2;
        assertEquals(Arrays.asList("Remove from the list"), menu(others));
    }
}
