package com.cybezo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.json.JSON;
import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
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
 * A folder's collections after Ann's login: her folder 1 holds "Weekly reports" (named, Bo and Chen
 * invited) and the newer "Open call"; a tapped row opens the screen of its originator.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionManagerActivityTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        JSON.registerAdapter(BaseItem.class, new BaseItem.BaseItemJsonDeserializer());
        server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFoldersCollectionsAreListedAndOpenTheOriginatorsScreen() throws Exception {
        FolderItem folder = new FolderItem();
        folder.id = 1;
        CollectionManagerActivity activity = Robolectric.buildActivity(CollectionManagerActivity.class,
                new Intent(app, CollectionManagerActivity.class).putExtra("item", folder)).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        final ListDelegationAdapter<?> adapter = (ListDelegationAdapter<?>) list.getAdapter();

        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getItemCount() == 2;
            }
        }));
        assertEquals("Open call", ((Collection) adapter.getItems().get(0)).name);

        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cybezo.collection.OriginatorCollectionInfoActivity", opened.getComponent().getClassName());
        assertEquals("Weekly reports", ((Collection) opened.getSerializableExtra("collection")).name);
    }
}
