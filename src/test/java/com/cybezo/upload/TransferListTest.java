/*
 * Queues an upload to folder 99, which fails on the stub server, then opens the transfer list from
 * the files tab and checks the failed row's reason text. The test then maps folder_99 to an
 * existing folder and taps the row to send it again. It waits until the row's close button is gone
 * and the row shows the file's size and finish time. row idles the main looper, then forces the
 * RecyclerView through measure and layout, so the rows exist as child views before they are
 * searched by name.
 */
package com.cybezo.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.coredata.CoreDataManager;
import com.cybezo.MainActivity;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.mingyuan.R;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.transfer.TransferListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The transfer list: a failed upload's row tells the mapped reason and a tap sends it again; a
 * finished one tells its size and time and has no close button.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferListTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        NetEngine.init(Thread.currentThread().getName());
        CoreDataManager.init(app);
        ImageLoaderHelper.getInstance(app).init(app);
        server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UploadRecord upload(long folderId) throws Exception {
        // Each folder id gets its own file name, such as list-99.txt, which is also the label the
        // row shows.
        File file = new File(app.getCacheDir(), "list-" + folderId + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // twelve bytes is 12 bytes in UTF-8, six letters, a space and five letters, hence the
            // 12 B in the finished row.
            out.write("twelve bytes".getBytes("UTF-8"));
        }
        UploadItemHelper.getInstance().addRecordFromBean(folderId, 0, new UploadFileBeen(file.getPath()));
        // The record just added is taken as the last entry of the active list.
        final UploadRecord record = UploadItemHelper.getUpdater().getActiveList().get(UploadItemHelper.getUpdater().getActiveList().size() - 1);
        // Waits until the record ends in either success or failure.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return record.isSuccessed() || record.isFault();
            }
        });
        return record;
    }

    /** The row of the file, after the screen has drawn its pending frames. */
    private View row(TransferListActivity activity, String name) {
        // Runs work posted to the main looper, advancing its clock by 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.transfer_list);
        // An explicit measure and layout at 1080 by 1920 creates the row views that the loop below
        // searches.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched on the text of their itemName view.
            if (name.equals(((TextView) row.findViewById(R.id.itemName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void failedUploadTellsTheReasonAndIsSentAgainOnATap() throws Exception {
        // Folder 99 has no item in the store, so this upload ends failed.
        final UploadRecord failed = upload(99);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FolderTestSupport.openTab(main, "Files");
        // The right action of the files tab opens the transfer list, which is then built from the
        // intent it started.
        main.findViewById(R.id.action_right).performClick();
        TransferListActivity activity = Robolectric.buildActivity(TransferListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((RecyclerView) activity.findViewById(R.id.transfer_list)).setItemAnimator(null);

        View row = row(activity, "list-99.txt");
        // The status is the fail-and-retry text filled with the mapped reason, resource not found.
        assertEquals(app.getString(R.string.upload_fail_and_retry, app.getString(R.string.upload_resource_not_found)),
                ((TextView) row.findViewById(R.id.tv_trans_status)).getText().toString());
        // Giving folder_99 the item of folder_4 makes the target exist, so the retry can succeed.
        server.getStore().items.put("folder_99", server.getStore().items.get("folder_4"));
        // A tap on a failed row sends its upload again.
        row.performClick();
        final TransferListActivity list = activity;
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // row is called on each poll so the latest bound views are read. A close button
                // that is GONE marks the row as finished.
                return row(list, "list-99.txt").findViewById(R.id.btn_close).getVisibility() == View.GONE;
            }
        }));
        assertTrue(failed.isSuccessed());
        // The finished status is the size, the comma string, then finished_at with the record's
        // update time formatted. Here that is 12 B for the twelve-byte file.
        assertEquals("12 B" + app.getString(R.string.comma) + app.getString(R.string.finished_at, TimeUtils.formatTime(app.getResources(), failed.getUpdateTime())),
                ((TextView) row(activity, "list-99.txt").findViewById(R.id.tv_trans_status)).getText().toString());
    }
}
