// Stands in for the coredata library's CoreDatabase (not served by any registry): the open SQLite
// database that DAOs write and read through.
package com.coredata.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CoreDatabase {
    private final SQLiteDatabase database;

    public CoreDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public CoreStatement compileStatement(String sql) {
        return new CoreStatement(database.compileStatement(sql));
    }

    public Cursor rawQuery(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    /** Deletes the rows of table that match where (null for all), with its ? bound to args. */
    public int delete(String table, String where, String[] args) {
        return database.delete(table, where, args);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
