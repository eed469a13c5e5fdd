/*
 * Stores bookmarks in the "BookMarkItem" table, one row per key built from the bookmark type and
 * item id, with the whole bookmark kept as JSON. bindStatement turns a bookmark into a row,
 * bindCursor rebuilds bookmarks from the JSON column alone, and replaceInternal passes a batch on
 * to executeInsert. The insert statement is INSERT OR REPLACE, so writing a bookmark whose key is
 * already stored overwrites that row.
 */
package com.cybezo.model.bookmark;

import android.database.Cursor;

import com.coredata.core.CoreDao;
import com.coredata.core.db.CoreDatabase;
import com.coredata.core.db.CoreStatement;
import com.coredata.db.Property;
import com.cybezo.json.JSON;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Maps BookMarkItem rows to the "BookMarkItem" table, one row per bookmarked thing ("type_id");
 * the bookmark itself is kept as its JSON.
 */
public final class BookMarkItemCoreDaoImpl extends CoreDao<BookMarkItem> {

    @Override
    protected String getTableName() {
        return "BookMarkItem";
    }

    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'BookMarkItem' ('key' TEXT PRIMARY KEY,'created_at' BIGINT,'json' TEXT);";
    }

    @Override
    protected List<Property> getTableProperties() {
        final List<Property> properties = new ArrayList<>();
        properties.add(new Property("key", String.class, true));
        properties.add(new Property("created_at", long.class, false));
        properties.add(new Property("json", String.class, false));
        return properties;
    }

    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `BookMarkItem`(`key`,`created_at`,`json`) VALUES (?,?,?)";
    }

    @Override
    protected String getPrimaryKeyName() {
        return "key";
    }

    @Override
    protected void bindStatement(CoreStatement stmt, BookMarkItem obj) {
        // The key is the type name, an underscore and the item id, so one item id under two
        // bookmark types gets two rows; a null type makes the key start with "null".
        stmt.bindString(1, obj.getBookMarkType() + "_" + obj.getItemId());
        stmt.bindLong(2, obj.getCreated_at());
        // The item is written as its own class (a FileItem's fields too), which Gson's BaseItem field would not.
        JsonObject json = JSON.getGson().toJsonTree(obj).getAsJsonObject();
        if (obj.getItem() != null) {
            json.add("item", JSON.getGson().toJsonTree(obj.getItem(), obj.getItem().getClass()));
        }
        stmt.bindString(3, json.toString());
    }

    @Override
    protected List<BookMarkItem> bindCursor(Cursor cursor) {
        // Only the json column is read back, so the key and created_at columns are not needed to
        // rebuild a bookmark.
        final int index_json = cursor.getColumnIndexOrThrow("json");
        final List<BookMarkItem> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(JSON.fromJson(cursor.getString(index_json), BookMarkItem.class));
        }
        return list;
    }

    @Override
    protected boolean replaceInternal(Collection<BookMarkItem> items, CoreDatabase db) {
        // The collection is copied into a new list before the insert, and true is returned without
        // checking the outcome.
        executeInsert(new ArrayList<>(items), db);
        return true;
    }
}
