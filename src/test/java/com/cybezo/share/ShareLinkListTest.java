/*
 * Robolectric tests of ShareLinkListActivity for one file passed under "ItemInfo", with Ann logged
 * in. open() builds the screen and makes it visible. One test first creates two links to file 11
 * on the server, then waits for the list and checks the count text. The other opens file 13, which
 * has no links, and waits for the empty page.
 */
package com.cybezo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkManager;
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
 * An item's links: listed with their count; an item without links shows the empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkListTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As the application's start does.
        ImageLoaderHelper.getInstance(app).init(app);
        server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View open(long fileId) {
        BaseItem item = new BaseItem();
        // Only the id has to match a server file; the type and name are placeholders the screen is
        // given.
        item.id = fileId;
        item.type = "file";
        item.name = "a file";
        Intent intent = new Intent(app, ShareLinkListActivity.class).putExtra("ItemInfo", item);
        // visible() attaches the window, so visibility checks on the views reflect a real layout.
        return Robolectric.buildActivity(ShareLinkListActivity.class, intent).setup().visible().get().getWindow().getDecorView();
    }

    @Test
    public void theLinksAreListedWithTheirCount() throws Exception {
        ServerTestSupport.inBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Two links are created one after the other on the background thread; the result
                // returned is not used.
                NetworkManager.getInstance(app).shareFile(11, new DataTypes.ShareAction());
                return NetworkManager.getInstance(app).shareFile(11, new DataTypes.ShareAction());
            }
        });
        final View root = open(11);
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.rl_share_link);
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must be exactly 2, one row per link of file 11.
                return list.getAdapter().getItemCount() == 2;
            }
        }));
        // The count text is the formatted have_create_links_with_count string with 2, and the
        // empty page stays hidden.
        assertEquals(app.getString(R.string.have_create_links_with_count, 2), ((TextView) root.findViewById(R.id.tv_share_count)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.emptypage).getVisibility());
    }

    @Test
    public void anItemWithoutLinksShowsTheEmptyPage() throws Exception {
        // No link to file 13 exists on this test's fresh server, so the list is empty.
        final View root = open(13);
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(R.id.emptypage).getVisibility() == View.VISIBLE;
            }
        }));
        // The count line is hidden when there are no links.
        assertEquals(View.GONE, root.findViewById(R.id.tv_share_count).getVisibility());
    }
}
