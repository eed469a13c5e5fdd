// Stands in for the coredata library's CoreDao (not served by any registry): the base of the
// generated *CoreDaoImpl classes. The subclass gives the table's SQL and binds rows; this class
// runs the replace in a transaction and the queries.
package com.coredata.core;

import android.database.Cursor;

import com.coredata.core.db.CoreDatabase;
import com.coredata.core.db.CoreStatement;
import com.coredata.db.Property;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class CoreDao<T> {
    private CoreDatabaseManager manager;

    protected void onCreate(CoreDatabaseManager manager) {
        this.manager = manager;
    }

    protected abstract String getTableName();

    protected abstract List<Property> getTableProperties();

    protected abstract String getPrimaryKeyName();

    protected abstract String getCreateTableSql();

    protected abstract String getInsertSql();

    protected abstract void bindStatement(CoreStatement statement, T item);

    protected abstract boolean replaceInternal(Collection<T> items, CoreDatabase database);

    protected abstract List<T> bindCursor(Cursor cursor);

    /**
     * Runs getInsertSql once per item, each with the item's own bindings.
     */
    protected void executeInsert(List<T> items, CoreDatabase database) {
        CoreStatement statement = database.compileStatement(getInsertSql());
        try {
            for (T item : items) {
                statement.clearBindings();
                bindStatement(statement, item);
                statement.executeInsert();
            }
        } finally {
            statement.close();
        }
    }

    public boolean replace(T item) {
        return replace(Collections.singletonList(item));
    }

    /**
     * Saves all items in one transaction: either every row is written or none.
     */
    public boolean replace(Collection<T> items) {
        CoreDatabase database = manager.getDatabase();
        database.beginTransaction();
        try {
            boolean replaced = replaceInternal(items, database);
            database.setTransactionSuccessful();
            return replaced;
        } finally {
            database.endTransaction();
        }
    }

    public List<T> queryAll() {
        return query(null);
    }

    public T queryByKey(Object key) {
        List<T> items = query("`" + getPrimaryKeyName() + "` = ?", String.valueOf(key));
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Reads the rows that match where (null for all), with its ? placeholders bound to args.
     */
    public List<T> query(String where, String... args) {
        StringBuilder sql = new StringBuilder("SELECT ");
        List<Property> properties = getTableProperties();
        for (int i = 0; i < properties.size(); i++) {
            sql.append(i == 0 ? "`" : ",`").append(properties.get(i).name).append('`');
        }
        sql.append(" FROM `").append(getTableName()).append('`');
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        Cursor cursor = manager.getDatabase().rawQuery(sql.toString(), args);
        try {
            return bindCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    public void deleteByKey(Object key) {
        manager.getDatabase().delete("`" + getTableName() + "`", "`" + getPrimaryKeyName() + "` = ?", new String[]{String.valueOf(key)});
    }

    public void deleteAll() {
        manager.getDatabase().delete("`" + getTableName() + "`", null, null);
    }
}
