/*
 * Opens the properties page for plan.docx from its menu and checks that it shows the values the
 * list row carried, then what the server holds now. The description is changed in the stub store
 * after the menu opens and before Properties is tapped, so it can appear only if the page asks the
 * server. Name and owner are read at once, while the description and the parent folder's name are
 * waited for.
 */
package com.cybezo.folderlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.folderlist.property.ItemPropertyActivity;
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
 * "Properties" in an item's menu shows the item as the page has it, then as the server has it now.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemPropertyTest {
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

    @Test
    public void theMenuShowsTheItemThenTheServersDescriptionAndPath() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = FolderTestSupport.openTab(main, "Files");
        FolderTestSupport.tapRow(root, "Personal files");
        FolderTestSupport.tapRow(root, "Projects");
        View row = FolderTestSupport.waitForText(root, "plan.docx");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_more).performClick();
        FolderTestSupport.settle();
        // Locks the store shared with the server's threads while changing it.
        synchronized (server.getStore()) {
            // file_11 is plan.docx, the file whose menu is open.
            server.getStore().items.get("file_11").description = "The plan for 2024";
        }
        FolderTestSupport.tapRow(root, "Properties");
        Intent next = shadowOf(main).getNextStartedActivity();

        ItemPropertyActivity activity = Robolectric.buildActivity(ItemPropertyActivity.class, next).setup().get();
        View page = activity.getWindow().getDecorView();
        // Read right after setup with no wait, so the name has to come from the item passed in the
        // intent.
        assertEquals("plan.docx", ((TextView) activity.findViewById(R.id.tv_item_name)).getText().toString());
        FolderTestSupport.waitForText(page, "The plan for 2024");
        assertEquals("Ann Admin", ((TextView) activity.findViewById(R.id.tv_item_owner)).getText().toString());
        // Projects is the folder that holds plan.docx, so its name is expected to appear on the
        // page.
        FolderTestSupport.waitForText(page, "Projects");
    }
}
