/*
 * Runs the main screen's Files tab against a stub server logged in as Ann, with a fresh activity
 * built in setUp for each test. The tests move by tapping rows and waiting for texts. They check
 * lists by reading the shown album_name texts in layout order. They also change the server's store
 * mid-test, stop the server, or read the saved sort setting to check state beyond the screen.
 */
package com.cybezo.folderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.MainActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.sort.Sort;
import com.cybezo.utils.SettingProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Browsing the spaces of the main screen: into a folder and back, an empty folder, a pull to
 * refresh, what the device keeps, an image's thumbnail, the sort menu, a department's space and a
 * folder shared for uploads only.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderBrowseTest {
    private Application app;
    private StubServer server;
    /**
     * The decor view of the current main activity; the offline test replaces it with a second
     * activity's view.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
        root = FolderTestSupport.openTab(Robolectric.buildActivity(MainActivity.class).setup().get(), "Files");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only album_name views that are shown are collected, so this reflects the rows the screen has
     * laid out, folders and files alike.
     */
    private List<String> names() {
        return FolderTestSupport.rowTexts(root, R.id.album_name);
    }

    @Test
    public void foldersOpenCloseAndRefresh() throws Exception {
        FolderTestSupport.tapRow(root, "Personal files");
        // Waiting for a text first confirms that the folder has loaded before names() is read.
        FolderTestSupport.waitForText(root, "draft");
        assertEquals(Arrays.asList("Projects", "Designs", "notes.txt", "logo.png"), names());

        FolderTestSupport.tapRow(root, "Projects");
        FolderTestSupport.waitForText(root, "salaries.xlsx");
        assertEquals("2024", names().get(0));
        // Back returns to Personal files; settle lets the transition finish before the wait.
        root.findViewById(R.id.action_back).performClick();
        FolderTestSupport.settle();
        FolderTestSupport.waitForText(root, "notes.txt");

        FolderTestSupport.tapRow(root, "Designs");
        // The empty Designs folder shows this message. addFile then puts beach.jpg into folder 2,
        // which the test expects to be Designs, since the refresh there must show it.
        FolderTestSupport.waitForText(root, "No files here yet");
        FolderTestSupport.addFile(server, 700, 2, "beach.jpg", 5000, 1712000000000L);
        // The pull is made on the list that holds the empty message, the only text the folder
        // shows.
        FolderTestSupport.pullToRefresh(root, "No files here yet");
        FolderTestSupport.waitForText(root, "beach.jpg");
    }

    @Test
    public void theDeviceShowsWhatItKeptWhenTheServerIsGone() throws Exception {
        FolderTestSupport.tapRow(root, "Personal files");
        FolderTestSupport.waitForText(root, "logo.png");
        // The server stops after the folder has loaded once, so the second activity can only show
        // items the device kept.
        server.stop();

        root = FolderTestSupport.openTab(Robolectric.buildActivity(MainActivity.class).setup().get(), "Files");
        FolderTestSupport.tapRow(root, "Personal files");
        FolderTestSupport.waitForText(root, "logo.png");
        // A toast is expected to appear after the failed server request, yet the names match the
        // online list, order included.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(Arrays.asList("Projects", "Designs", "notes.txt", "logo.png"), names());
    }

    @Test
    public void anImageRowShowsItsThumbnail() throws Exception {
        FolderTestSupport.tapRow(root, "Personal files");
        View row = FolderTestSupport.waitForText(root, "logo.png");
        // Climbs from the text view to the row view that is a direct child of the RecyclerView.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        final ImageView thumb = (ImageView) row.findViewById(R.id.album_thumb);
        // waitFor returns false on timeout, so assertTrue fails if the image loader never sets a
        // bitmap drawable on the thumbnail.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return thumb.getDrawable() instanceof BitmapDrawable;
            }
        }));
    }

    @Test
    public void theSortMenuOrdersTheListAndIsKept() throws Exception {
        FolderTestSupport.tapRow(root, "Personal files");
        FolderTestSupport.waitForText(root, "logo.png");

        root.findViewById(R.id.action_right).performClick();
        // The first tap on "By size" gives descending order and saves the size type: logo.png
        // comes before notes.txt, after the two folders.
        FolderTestSupport.tapRow(root, "By size");
        assertEquals(Arrays.asList("Designs", "Projects", "logo.png", "notes.txt"), names());
        assertEquals(Sort.Type.size, SettingProvider.getItemSort(app).type);

        root.findViewById(R.id.action_right).performClick();
        // Tapping the same row again flips the direction: notes.txt now comes before logo.png, the
        // folders stay first, and the saved order becomes asc.
        FolderTestSupport.tapRow(root, "By size");
        assertEquals(Arrays.asList("Designs", "Projects", "notes.txt", "logo.png"), names());
        assertEquals(Sort.Order.asc, SettingProvider.getItemSort(app).order);
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void aDepartmentsSpaceAndAFolderSharedForUploadsOnly() throws Exception {
        FolderTestSupport.tapRow(root, "Mingyuan Trading");
        FolderTestSupport.waitForText(root, "org-chart.png");
        // Department rows use their own department_name id, so they are read apart from the
        // space's items.
        assertEquals(Arrays.asList("Sales", "Engineering", "Finance"), FolderTestSupport.rowTexts(root, R.id.department_name));
        assertEquals(Arrays.asList("Company Policies", "org-chart.png"), names());

        root.findViewById(R.id.action_back).performClick();
        FolderTestSupport.settle();
        FolderTestSupport.tapRow(root, "Shared with me");
        // Shared with me shows a permission message here. Tapping the upload-only Receipts folder
        // gives the action-permission message.
        FolderTestSupport.waitForText(root, "You have no permission to see this");
        FolderTestSupport.tapRow(root, "Receipts");
        FolderTestSupport.waitForText(root, "You have no permission for this action");
    }
}
