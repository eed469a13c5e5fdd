/*
 * Stores upload records through the DAO under Robolectric and reads them back. A finished upload
 * keeps the file item parsed from the server's JSON. A second save under the same file_id replaces
 * the row and keeps the record's later state and exception. The CoreDatabaseManager is built on
 * "transfer.db", version 1, before the DAO's first replace or query.
 */
package com.cybezo.model.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.coredata.core.CoreDatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadRecordCoreDaoImplTest {

    @Test
    public void uploadRecordsAreStoredAndReadBack() {
        UploadRecordCoreDaoImpl dao = new UploadRecordCoreDaoImpl();
        // The test keeps no reference to the manager; it only has to exist before the DAO is used.
        new CoreDatabaseManager(RuntimeEnvironment.getApplication(), "transfer.db", 1, dao);

        UploadRecord done = new UploadRecord(12, -1, "/sdcard/plan.pdf", "plan.pdf");
        // onSuccess takes the server's JSON for the new file. The asserts read back id 55, the
        // name, version key "v1" and the format "pdf" from it.
        done.onSuccess("{\"id\":55,\"type\":\"file\",\"name\":\"plan.pdf\",\"file_version_key\":\"v1\"}");
        UploadRecord retried = new UploadRecord(12, 55, "/sdcard/notes.txt", "notes.txt");
        retried.setFile_id(56);
        retried.setException(new IOException("disk full"));
        dao.replace(done);
        dao.replace(retried);
        // The state changes after the record was saved once, and it is saved again under file_id
        // 56. Reading 56 therefore shows presign_upload, and queryAll still finds just 2 rows.
        retried.onPresign_upload();
        dao.replace(retried);

        List<UploadRecord> stored = dao.query("`file_id` = ?", "55");
        UploadRecord readDone = stored.get(0);
        assertEquals(BaseState.success, readDone.getState());
        assertEquals("plan.pdf", readDone.fileItem.getName());
        assertEquals("v1", readDone.getFile_version_key());
        assertEquals("pdf", readDone.format);
        assertEquals(done.index, readDone.index);
        assertNull(readDone.getException());

        // Saved again under the same file_id: the row is replaced, with the upload's own state.
        UploadRecord readRetried = dao.queryByKey(56);
        assertEquals(UploadRecord.State.presign_upload, readRetried.getState());
        assertTrue(readRetried.getException() instanceof IOException);
        assertEquals("disk full", readRetried.getException().getMessage());
        assertEquals(55, readRetried.target_file_id);
        assertEquals(2, dao.queryAll().size());
    }
}
