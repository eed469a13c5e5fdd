/*
 * Stores Message objects in one SQLite table keyed by id. bindStatement writes id, type and
 * modified_at into their own columns and the whole object as JSON text. bindCursor reads only the
 * json column and rebuilds each Message from it, so the other three columns are not read back
 * here.
 */
package com.cybezo.model.message;

import android.database.Cursor;

import com.coredata.core.CoreDao;
import com.coredata.core.db.CoreDatabase;
import com.coredata.core.db.CoreStatement;
import com.coredata.db.Property;
import com.cybezo.json.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Maps Message rows to the "Message" table, one row per message id; the message itself is kept as
 * its JSON, the same text the server and the push send.
 */
public final class MessageCoreDaoImpl extends CoreDao<Message> {

    @Override
    protected String getTableName() {
        return "Message";
    }

    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'Message' ('id' BIGINT PRIMARY KEY,'type' TEXT,'modified_at' BIGINT,'json' TEXT);";
    }

    @Override
    protected List<Property> getTableProperties() {
        final List<Property> properties = new ArrayList<>();
        properties.add(new Property("id", long.class, true));
        properties.add(new Property("type", String.class, false));
        properties.add(new Property("modified_at", long.class, false));
        properties.add(new Property("json", String.class, false));
        return properties;
    }

    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `Message`(`id`,`type`,`modified_at`,`json`) VALUES (?,?,?,?)";
    }

    @Override
    protected String getPrimaryKeyName() {
        return "id";
    }

    @Override
    protected void bindStatement(CoreStatement stmt, Message obj) {
        // The insert is INSERT OR REPLACE on the id key, so writing a message whose id is already
        // stored replaces the old row.
        stmt.bindLong(1, obj.getId());
        if (obj.getType() != null) {
            stmt.bindString(2, obj.getType());
        } else {
            stmt.bindNull(2);
        }
        stmt.bindLong(3, obj.getModified_at());
        // The full object goes into the json column, so any field a Message gains is kept without
        // a schema change.
        stmt.bindString(4, JSON.toJson(obj));
    }

    @Override
    protected List<Message> bindCursor(Cursor cursor) {
        // Only the json column is needed, and getColumnIndexOrThrow throws if the query left it
        // out.
        final int index_json = cursor.getColumnIndexOrThrow("json");
        final List<Message> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(JSON.fromJson(cursor.getString(index_json), Message.class));
        }
        return list;
    }

    @Override
    protected boolean replaceInternal(Collection<Message> items, CoreDatabase db) {
        // The collection is copied into a list for executeInsert, and true is returned whenever no
        // exception is thrown.
        executeInsert(new ArrayList<>(items), db);
        return true;
    }
}
