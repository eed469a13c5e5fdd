package com.cybezo.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.bridemex.ServiceConfig;
import com.cybezo.model.DataTypes;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.helper.transfer.UploadFileTools;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetParams;
import com.network.fransfer.base.StateChangeListener;
import com.network.fransfer.upload.Uploader;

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
import java.util.concurrent.ExecutionException;

import server.StubServer;

/**
 * The upload engine against the replacement server: a file sent to its presigned address lands
 * with its bytes, a new version keeps the file's id, a cancel stops the sending.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadEngineTest {
    private Application app;
    private StubServer server;

    /** What the engine tells the listener of one upload. */
    static class Events implements StateChangeListener {
        volatile long done, total;
        volatile String result;
        volatile Exception failure;
        volatile boolean cancelled;
        volatile boolean cancelOnProgress;

        @Override
        public void onCancel(int taskId) {
            cancelled = true;
        }

        @Override
        public void onUpdate(int taskId, long done, long total) {
            this.done = done;
            this.total = total;
            if (cancelOnProgress && !cancelled) {
                Uploader.cancel(taskId);
            }
        }

        @Override
        public void onException(int taskId, Exception exception) {
            failure = exception;
        }

        @Override
        public void onSuccess(int taskId, String result) {
            this.result = result;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        NetEngine.init(Thread.currentThread().getName());
        server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File makeFile(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private String presign(final long folderId, final long targetFileId) throws Exception {
        return ServerTestSupport.inBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost())
                        .path("/file/presign_upload").param("folder_id", folderId).param("target_file_id", targetFileId)
                        .responseClass(DataTypes.PreUploadResponse.class).build()).execute().upload_url;
            }
        });
    }

    private Events upload(File file, String url, Events events) throws Exception {
        new Uploader.Builder().addFile(file.getName(), file.getPath(), "file").url(url)
                .tools(new UploadFileTools()).listener(events).start();
        return events;
    }

    private UploadRecord uploadAndWait(File file, long folderId, long targetFileId) throws Exception {
        final Events events = upload(file, presign(folderId, targetFileId), new Events());
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.result != null || events.failure != null;
            }
        }));
        assertEquals(events.total, events.done);
        UploadRecord record = new UploadRecord(folderId, targetFileId, file.getPath(), file.getName());
        record.onSuccess(events.result);
        return record;
    }

    private byte[] last(long fileId) {
        List<byte[]> versions = server.getStore().fileVersions.get(fileId);
        return versions.get(versions.size() - 1);
    }

    @Test
    public void uploadedFileAndItsNewVersionComeBackEqual() throws Exception {
        File report = makeFile("report.bin", 300 * 1024);
        UploadRecord first = uploadAndWait(report, 4, -1);
        assertArrayEquals(Files.readAllBytes(report.toPath()), last(first.getFile_id()));

        File second = makeFile("report.bin", 1000);
        UploadRecord version = uploadAndWait(second, 4, first.getFile_id());

        assertEquals(first.getFile_id(), version.getFile_id());
        assertFalse(first.getFile_version_key().equals(version.getFile_version_key()));
        assertEquals(2, server.getStore().fileVersions.get(first.getFile_id()).size());
        assertArrayEquals(Files.readAllBytes(second.toPath()),
                last(first.getFile_id()));
    }

    @Test
    public void cancelStopsTheUpload() throws Exception {
        Events events = new Events();
        events.cancelOnProgress = true;
        upload(makeFile("big.bin", 8 * 1024 * 1024), presign(4, -1), events);
        final Events seen = events;
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen.cancelled;
            }
        });
        Thread.sleep(1000);

        assertTrue(events.cancelled);
        assertEquals(null, events.result);
        assertEquals(null, events.failure);
        assertTrue(events.done < events.total);
        assertTrue(server.getStore().fileVersions.isEmpty());
    }

    @Test
    public void presignIntoAFolderNotSharedWithTheUserIsRefused() throws Exception {
        try {
            presign(1, -1);
            fail();
        } catch (ExecutionException e) {
            assertEquals(NetworkException.NetExcep.action_permission_denied, ((NetworkException) e.getCause()).getExceptionType());
        }
    }
}
