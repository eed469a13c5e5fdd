/*
 * Drives the main screen as a logged-in user against a stub server that setUp starts and tearDown
 * stops for each test. The test checks that the home tab is selected first and lists three recent
 * files in order, along with the quick actions. Each action button must start the expected screen
 * with the expected extras. It ends by creating an online sheet and reading the stored item back
 * by the id that the viewer's request carries.
 */
package com.cybezo.folderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.cybezo.MainActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.preview.FilePreviewActivity;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.upload.UploadType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The home page, the main screen's first tab: the quick actions over the files the user used last.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is kept in a field so that tearDown can stop it. Each test gets a freshly
        // started, logged-in one.
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theQuickActionsOverTheLatestThreeFiles() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tabs);
        // The selected tab is looked up by its position, so this fails if any other tab is
        // selected when the screen opens.
        assertEquals("Home", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        FolderTestSupport.waitForText(root, "handbook.pdf");
        // rowTexts returns the texts in row order, so this comparison also fixes the order of the
        // three files.
        assertEquals(Arrays.asList("handbook.pdf", "notes.txt", "plan.docx"), FolderTestSupport.rowTexts(root, R.id.album_name));
        FolderTestSupport.waitForText(root, "See more");
        for (String action : new String[]{"New folder", "Photo", "Online document", "Upload file"}) {
            FolderTestSupport.waitForText(root, action);
        }

        root.findViewById(R.id.action_right).performClick();
        // getNextStartedActivity removes the intent it returns, so each later assertion sees only
        // the screen started by the click just before it.
        assertEquals("com.cybezo.scan.CybezoCaptureActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        root.findViewById(R.id.upload_file).performClick();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cybezo.upload.UploadBusinessActivity", upload.getComponent().getClassName());
        // The upload screen is asked for all file types through the serializable uploadType extra.
        assertEquals(UploadType.allfiles, upload.getSerializableExtra("uploadType"));

        FolderTestSupport.waitForText(root, "See more").performClick();
        assertEquals("com.cybezo.folderlist.recentlist.RecentListActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A new online sheet is made in the personal space and opens in the viewer.
        root.findViewById(R.id.upload_yiqixie).performClick();
        FolderTestSupport.waitForText(root, "Online text");
        FolderTestSupport.tapRow(root, "Online sheet");
        final ShadowActivity shadow = shadowOf(activity);
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        }));
        FileItem sheet = ((LoadPreviewRequest) shadow.getNextStartedActivity().getSerializableExtra(FilePreviewActivity.EXTRA_REQUEST)).fileItem;
        // The store keys files as "file_" plus the id, so this reads the server's record of the
        // sheet that the viewer was asked to open.
        assertEquals("Online sheet.ysheet", server.getStore().items.get("file_" + sheet.id).name);
    }
}
