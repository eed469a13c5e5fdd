package com.cybezo.coredata;

import android.content.Context;
import android.database.Cursor;

import com.coredata.core.CoreDatabaseManager;
import com.coredata.core.db.CoreDatabase;
import com.cybezo.model.item.FileItemCoreDaoImpl;
import com.cybezo.model.item.FolderItemCoreDaoImpl;
import com.cybezo.model.message.MessageCoreDaoImpl;
import com.cybezo.model.transfer.OfflineItemCoreDaoImpl;
import com.cybezo.model.transfer.OfflineRecordCoreDaoImpl;
import com.cybezo.model.transfer.UploadRecordCoreDaoImpl;

/**
 * The app's local database ("cybezo.db") and the table of each kind of record the services keep.
 */
public class CoreDataManager {
    static final String DATABASE_NAME = "cybezo.db";
    private static final int DATABASE_VERSION = 1;

    static final UploadRecordCoreDaoImpl uploadRecordDao = new UploadRecordCoreDaoImpl();
    static final OfflineRecordCoreDaoImpl offlineRecordDao = new OfflineRecordCoreDaoImpl();
    static final OfflineItemCoreDaoImpl offlineItemDao = new OfflineItemCoreDaoImpl();
    static final MessageCoreDaoImpl messageDao = new MessageCoreDaoImpl();
    static final FileItemCoreDaoImpl fileItemDao = new FileItemCoreDaoImpl();
    static final FolderItemCoreDaoImpl folderItemDao = new FolderItemCoreDaoImpl();

    private static CoreDatabaseManager manager;

    /** Opens the database for the app, creating the tables it lacks. */
    public static synchronized void init(Context context) {
        manager = new CoreDatabaseManager(context.getApplicationContext(), DATABASE_NAME, DATABASE_VERSION,
                uploadRecordDao, offlineRecordDao, offlineItemDao, messageDao, fileItemDao, folderItemDao, bookMarkDao);
    }

    static CoreDatabase getDatabase() {
        return manager.getDatabase();
    }

    /** The highest transfer index stored in table; -1 when it holds no row. */
    static int queryMaxIndex(String table) {
        Cursor cursor = getDatabase().rawQuery("SELECT MAX(`index`) FROM `" + table + "`", null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Empties the signed-in user's records, on logout. The offline tables are emptied by their
     * own services.
     */
    public static void clear() {
        uploadRecordDao.deleteAll();
        messageDao.deleteAll();
        fileItemDao.deleteAll();
        folderItemDao.deleteAll();
        bookMarkDao.deleteAll();
    }

    static final com.cybezo.model.bookmark.BookMarkItemCoreDaoImpl bookMarkDao = new com.cybezo.model.bookmark.BookMarkItemCoreDaoImpl();
}
