package com.cybezo.coredata;

import android.database.Cursor;

import com.coredata.core.db.CoreStatement;
import com.cybezo.model.item.HDSupport;

/**
 * The file versions the server has a 2048 (HD) image of, kept in table HDSupport by version key.
 */
public class HDSupportService {
    /** The table is made on first use in whichever database is open. */
    private static synchronized void createTable() {
        CoreStatement statement = CoreDataManager.getDatabase().compileStatement(
                "CREATE TABLE IF NOT EXISTS `HDSupport` (`file_version_key` TEXT PRIMARY KEY, `file_id` INTEGER)");
        statement.executeInsert();
        statement.close();
    }

    public static boolean isHdSupported(String fileVersionKey) {
        if (fileVersionKey == null) {
            return false;
        }
        createTable();
        Cursor cursor = CoreDataManager.getDatabase().rawQuery(
                "SELECT 1 FROM `HDSupport` WHERE `file_version_key` = ?", new String[]{fileVersionKey});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public static void saveHDSupport(HDSupport support) {
        createTable();
        CoreStatement statement = CoreDataManager.getDatabase().compileStatement(
                "INSERT OR REPLACE INTO `HDSupport` (`file_version_key`, `file_id`) VALUES (?, ?)");
        statement.bindString(1, support.file_version_key);
        statement.bindLong(2, support.file_id);
        statement.executeInsert();
        statement.close();
    }
}
