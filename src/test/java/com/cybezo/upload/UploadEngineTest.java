/*
 * Exercises the upload queue against the stub server without any screen. A record is added the way
 * the upload screens add one, the test waits until it succeeds, fails or is cancelled, and then
 * checks the stored bytes and the record's fields. One test uploads a file and then a new version
 * of it, one cancels at the first progress state, and one uploads into a folder the user may not
 * use. The store keeps each file's versions as a list whose last entry is the newest.
 */
package com.cybezo.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cybezo.coredata.CoreDataManager;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.network.scene.NetEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The upload queue against the replacement server: a file is presigned and sent, and lands with
 * its bytes; a new version keeps the file's id; a cancel stops the sending; a folder the user may
 * not upload into fails the record.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadEngineTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        NetEngine.init(Thread.currentThread().getName());
        CoreDataManager.init(app);
        server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File makeFile(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes the bytes repeatable for a given size, while
        // different sizes give different content.
        new Random(size).nextBytes(bytes);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Queues the file as the upload screens do and waits until its record finished. */
    private UploadRecord upload(File file, long folderId, long targetFileId) throws Exception {
        UploadFileBeen bean = new UploadFileBeen(file.getPath());
        // -1 makes a new file, and an existing file id makes the upload a new version of that
        // file, as the first test does.
        bean.setTarget_file_id(targetFileId);
        UploadItemHelper.getInstance().addRecordFromBean(folderId, 0, bean);
        List<UploadRecord> active = UploadItemHelper.getUpdater().getActiveList();
        // The record just queued is the last entry of the active list.
        final UploadRecord record = active.get(active.size() - 1);
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any of the three end states stops the wait; each test then asserts which one it
                // expected.
                return record.isSuccessed() || record.isFault() || record.isCanceled();
            }
        });
        return record;
    }

    private byte[] stored(long fileId) {
        List<byte[]> versions = server.getStore().fileVersions.get(fileId);
        // The last entry is the newest version.
        return versions.get(versions.size() - 1);
    }

    @Test
    public void uploadedFileAndItsNewVersionComeBackEqual() throws Exception {
        // 300 * 1024 is 307200 bytes.
        File report = makeFile("report.bin", 300 * 1024);
        UploadRecord first = upload(report, 4, -1);
        assertTrue(first.isSuccessed());
        assertEquals("report.bin", first.fileItem.getName());
        assertArrayEquals(Files.readAllBytes(report.toPath()), stored(first.getFile_id()));

        // Same name, but 1000 bytes of other content, uploaded as a new version of the first file.
        File second = makeFile("report.bin", 1000);
        UploadRecord version = upload(second, 4, first.getFile_id());

        assertEquals(first.getFile_id(), version.getFile_id());
        assertTrue(!first.getFile_version_key().equals(version.getFile_version_key()));
        // The newest stored bytes of the original id are now the second file's.
        assertArrayEquals(Files.readAllBytes(second.toPath()), stored(first.getFile_id()));
    }

    @Test
    public void cancelStopsTheUpload() throws Exception {
        OnTransferStateChangeListener<UploadRecord> cancelOnProgress = new OnTransferStateChangeListener<UploadRecord>() {
            @Override
            public void onStateChange(UploadRecord record, Object key, Object extra) {
                // Cancels as soon as the record reports an update state, so sending stops partway.
                if (BaseState.update.equals(record.getState())) {
                    record.onCancel();
                }
            }
        };
        // Registered only around this upload, so the cancelling listener cannot touch other
        // records.
        UploadItemHelper.getUpdater().addListener(cancelOnProgress);
        // The number of files with stored versions, so the test can show that none was added.
        int seeded = server.getStore().fileVersions.size();
        // 8 * 1024 * 1024 is 8388608 bytes, large enough that the cancel lands before the end, as
        // the check on current and total shows.
        UploadRecord record = upload(makeFile("big.bin", 8 * 1024 * 1024), 4, -1);
        UploadItemHelper.getUpdater().removeListener(cancelOnProgress);
        // Gives any late sending a second to reach the store before the store is checked.
        Thread.sleep(1000);

        assertTrue(record.isCanceled());
        assertTrue(record.current < record.total);
        assertEquals(seeded, server.getStore().fileVersions.size());
        // A cancelled record is dropped from the list of all records.
        assertTrue(!UploadItemHelper.getAllRecords().contains(record));
    }

    @Test
    public void folderNotSharedWithTheUserFailsTheRecord() throws Exception {
        // Folder 2 is one this user may not upload into.
        UploadRecord record = upload(makeFile("denied.bin", 100), 2, -1);

        assertTrue(record.isFault());
        // The failure is a NetworkException of type action_permission_denied.
        assertEquals(NetworkException.NetExcep.action_permission_denied, ((NetworkException) record.getException()).getExceptionType());
        // A failed record stays in the failed list.
        assertTrue(UploadItemHelper.getUpdater().getFailedList().contains(record));
    }
}
