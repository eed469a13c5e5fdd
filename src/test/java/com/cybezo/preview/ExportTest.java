/*
 * Exports file 13, saved as "notes.txt", through FileDownloadActivity against the stub server.
 * With a network, the file lands in CybezoFileCache's download folder with the bytes of the
 * server's first version. The activity then starts an ACTION_VIEW intent for that saved file. With
 * no active network, it shows the "no_enough_rom-tips" fragment, and no download is running and no
 * file is written. PreviewTestSupport.start gives each test a fresh cache folder, server and
 * logged-in user.
 */
package com.cybezo.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.preview.exportfile.FileDownloadActivity;
import com.cybezo.preview.exportfile.FileDownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Exporting a file to the device: downloaded into the download folder with the server's bytes and
 * opened; with no network nothing is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = PreviewTestSupport.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The item goes in the "ItemInfo" extra, and setup() runs the activity through its creation
     * lifecycle.
     */
    private FileDownloadActivity export(FileItem item) {
        Intent intent = new Intent(app, FileDownloadActivity.class).putExtra("ItemInfo", item);
        return Robolectric.buildActivity(FileDownloadActivity.class, intent).setup().get();
    }

    @Test
    public void exportedFileHasTheServersBytesAndOpens() throws Exception {
        final FileDownloadActivity activity = export(PreviewTestSupport.fileInfo(13));

        // The download runs in the background, so the test polls until the activity has started
        // another activity. peek leaves that intent in place for getNextStartedActivity below.
        assertTrue(PreviewTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        }));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        File saved = new File(CybezoFileCache.getDownloadDir(), "notes.txt");
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(saved), opened.getData());
        // fileVersions maps id 13 to its list of stored versions; index 0 is the content the
        // export must match.
        assertArrayEquals(server.getStore().fileVersions.get(13L).get(0), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void withoutNetworkNothingIsDownloaded() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FileItem notes = PreviewTestSupport.fileInfo(13);
        FileDownloadActivity activity = export(notes);
        // Runs the looper and background work for about a second, so any download that had started
        // would be visible to the checks.
        PreviewTestSupport.settle();

        // Without a network, the activity adds this tagged tips fragment instead of downloading.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("no_enough_rom-tips"));
        assertFalse(FileDownloadManager.getInstance().isDownloading(notes));
        assertFalse(new File(CybezoFileCache.getDownloadDir(), "notes.txt").exists());
    }
}
