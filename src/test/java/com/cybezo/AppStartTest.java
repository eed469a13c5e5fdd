/*
 * Checks what starting the application sets up under Robolectric: the singleton instance, the
 * server addresses read from the manifest, network error messages taken from string resources,
 * JSON parsing that picks the item subclass, and background jobs. The first test also writes an
 * upload row straight into the app's database and calls onCreate again, so the next transfer index
 * must come back from storage. The second test grants two permissions and restarts, and expects
 * two pending jobs where none were scheduled without them.
 */
package com.cybezo;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bridemex.ServiceConfig;
import com.cybezo.json.JSON;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.transfer.TransferUpdateable;
import com.cybezo.network.NetworkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Counts the jobs held by the system JobScheduler; the tests use this count as the sign that
     * the online services started.
     */
    private static int pendingJobs(Context context) {
        return ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size();
    }

    @Test
    public void onCreateRunsEveryStartStep() {
        // Robolectric creates and starts the application before the test body runs, so onCreate
        // has already run once at this point.
        CybezoApplication app = (CybezoApplication) RuntimeEnvironment.getApplication();
        assertSame(app, CybezoApplication.getInstance());
        // The server is the manifest's setting: the replacement server on 127.0.0.1.
        assertEquals("http://127.0.0.1:8089/", ServiceConfig.getApiHost());
        assertEquals("http://127.0.0.1:8089/sso/api/mobile_login", ServiceConfig.getLoginUrl());
        assertEquals(app.getString(R.string.exception_item_not_found),
                new NetworkException(NetworkException.NetExcep.item_not_found).getMessage());
        assertEquals(app.getString(R.string.generate_waiting),
                new NetworkException(NetworkException.NetExcep.server_error).getMessage());
        // The type field picks the subclass: "folder" must give a FolderItem, not a plain
        // BaseItem.
        assertTrue(JSON.fromJson("{\"id\":3,\"type\":\"folder\"}", BaseItem.class) instanceof FolderItem);
        // Without the permissions the online services (push jobs among them) wait.
        assertEquals(0, pendingJobs(app));

        // The database is open; a later start continues the transfer index after the highest
        // stored one.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("cybezo.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Written through SQLite directly, so the row is stored before the second onCreate reads
        // the database.
        ContentValues upload = new ContentValues();
        upload.put("file_id", 5);
        // The backticks are needed because index is an SQL keyword; the column itself is named
        // index.
        upload.put("`index`", 41);
        db.insert("UploadRecord", null, upload);
        db.close();
        // Second start in the same process: with 41 as the highest stored index, the counter
        // continues at 41 + 1 = 42.
        app.onCreate();
        assertEquals(42, TransferUpdateable.INDEX);
    }

    @Test
    public void onlineServicesStartOnceThePermissionsAreGranted() {
        CybezoApplication app = (CybezoApplication) RuntimeEnvironment.getApplication();
        // With both permissions granted before the restart, onCreate is expected to schedule
        // exactly two jobs.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        app.onCreate();
        assertEquals(2, pendingJobs(app));
    }
}
