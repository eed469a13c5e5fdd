// Stands in for the coredata library's CoreDatabaseManager (not served by any registry): opens one
// SQLite database, creates the tables of the DAOs it is given and hands each DAO to onCreate.
package com.coredata.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.coredata.core.db.CoreDatabase;

public class CoreDatabaseManager {
    private final SQLiteOpenHelper helper;
    private CoreDatabase database;

    public CoreDatabaseManager(Context context, String name, int version, final CoreDao<?>... daos) {
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Every create SQL says IF NOT EXISTS, so running it again on upgrade only adds
                // the tables of DAOs that are new.
                for (CoreDao<?> dao : daos) {
                    db.execSQL(dao.getCreateTableSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
        for (CoreDao<?> dao : daos) {
            dao.onCreate(this);
        }
    }

    public synchronized CoreDatabase getDatabase() {
        if (database == null) {
            database = new CoreDatabase(helper.getWritableDatabase());
        }
        return database;
    }
}
