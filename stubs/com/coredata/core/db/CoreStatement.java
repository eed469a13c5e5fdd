// Stands in for the coredata library's CoreStatement (not served by any registry): a compiled
// SQLite statement whose 1-based placeholders a DAO binds.
package com.coredata.core.db;

import android.database.sqlite.SQLiteStatement;

public class CoreStatement {
    private final SQLiteStatement statement;

    CoreStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public void close() {
        statement.close();
    }
}
