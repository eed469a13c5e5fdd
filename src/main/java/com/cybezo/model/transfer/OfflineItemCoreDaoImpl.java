/*
 * Saves OfflineItem records, one per file id, in a SQLite table and reads them back. bindStatement
 * turns the enum, representation, file item, state and exception fields into text through the
 * converter fields. A local bindText helper handles every text column, writing NULL for null.
 * bindCursor reverses this: it finds columns by name and decodes each text column only when it is
 * not NULL. Rows are written with INSERT OR REPLACE, so saving an item whose file id is already
 * stored overwrites the earlier row.
 */
package com.cybezo.model.transfer;

import android.database.Cursor;

import com.coredata.core.CoreDao;
import com.coredata.core.converter.SerializableConverter;
import com.coredata.core.db.CoreDatabase;
import com.coredata.core.db.CoreStatement;
import com.coredata.db.Property;
import com.cybezo.coredata.convert.ExceptionConverter;
import com.cybezo.coredata.convert.FileItemConverter;
import com.cybezo.model.DataTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Maps OfflineItem rows to the "OfflineItem" table, one row per file id. The column order is the same in
 * the create SQL, getTableProperties, the insert SQL and the 1-based positions in bindStatement.
 */
public final class OfflineItemCoreDaoImpl extends CoreDao<OfflineItem> {
    /**
     * The converters are final and are reused for every row. Each one serves exactly one column.
     */
    private final FileItemConverter fileItemConverter = new FileItemConverter();
    /**
     * State is written through convertToProperty and read through convertToValue, not through the
     * toDatabaseValue and fromDatabaseValue pair the other converters use.
     */
    private final TransferUpdateable$BaseStateConverter stateConverter = new TransferUpdateable$BaseStateConverter();
    private final ExceptionConverter exceptionConverter = new ExceptionConverter();
    private final SerializableConverter<DataTypes.Representation> representationConverter = new SerializableConverter<>();

    @Override
    protected String getTableName() {
        return "OfflineItem";
    }

    @Override
    protected String getCreateTableSql() {
        // The word index is an SQL keyword, so the column stays quoted: single quotes here and
        // backticks in getInsertSql. ignoreNewVersion is stored as an INT holding 1 or 0.
        return "CREATE TABLE IF NOT EXISTS 'OfflineItem' ('file_id' BIGINT PRIMARY KEY,'fileSaveIn' TEXT,'kind' TEXT,'file_version_key' TEXT,'representation' TEXT,'updateTime' BIGINT,'fileItem' TEXT,'index' INT,'state' TEXT,'task_id' INT,'total' BIGINT,'current' BIGINT,'exception' TEXT,'ignoreNewVersion' INT);";
    }

    @Override
    protected List<Property> getTableProperties() {
        final List<Property> properties = new ArrayList<>();
        properties.add(new Property("file_id", long.class, true));
        properties.add(new Property("fileSaveIn", String.class, false));
        properties.add(new Property("kind", String.class, false));
        properties.add(new Property("file_version_key", String.class, false));
        properties.add(new Property("representation", String.class, false));
        properties.add(new Property("updateTime", long.class, false));
        properties.add(new Property("fileItem", String.class, false));
        properties.add(new Property("index", int.class, false));
        properties.add(new Property("state", String.class, false));
        properties.add(new Property("task_id", int.class, false));
        properties.add(new Property("total", long.class, false));
        properties.add(new Property("current", long.class, false));
        properties.add(new Property("exception", String.class, false));
        properties.add(new Property("ignoreNewVersion", boolean.class, false));
        return properties;
    }

    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `OfflineItem`(`file_id`,`fileSaveIn`,`kind`,`file_version_key`,`representation`,`updateTime`,`fileItem`,`index`,`state`,`task_id`,`total`,`current`,`exception`,`ignoreNewVersion`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getPrimaryKeyName() {
        return "file_id";
    }

    /**
     * Every nullable text column goes through this helper. It binds the string when there is one
     * and NULL otherwise.
     */
    private static void bindText(CoreStatement stmt, int position, String value) {
        if (value != null) {
            stmt.bindString(position, value);
        } else {
            stmt.bindNull(position);
        }
    }

    @Override
    protected void bindStatement(CoreStatement stmt, OfflineItem obj) {
        // Positions are 1-based and follow the column order of getInsertSql. file_id is the key
        // that INSERT OR REPLACE conflicts on.
        stmt.bindLong(1, obj.file_id);
        bindText(stmt, 2, obj.fileSaveIn);
        // The kind enum is stored by its name. bindCursor turns it back with valueOf, which throws
        // IllegalArgumentException for a name that no constant has, so renaming a constant stops
        // rows saved under the old name from loading.
        bindText(stmt, 3, obj.kind == null ? null : obj.kind.name());
        bindText(stmt, 4, obj.file_version_key);
        bindText(stmt, 5, representationConverter.toDatabaseValue(obj.getRepresentation()));
        // updateTime is read and written through its accessors, while most other fields are used
        // directly.
        stmt.bindLong(6, obj.getUpdateTime());
        bindText(stmt, 7, fileItemConverter.toDatabaseValue(obj.fileItem));
        stmt.bindLong(8, obj.index);
        bindText(stmt, 9, stateConverter.convertToProperty(obj.state));
        stmt.bindLong(10, obj.task_id);
        stmt.bindLong(11, obj.total);
        stmt.bindLong(12, obj.current);
        bindText(stmt, 13, exceptionConverter.toDatabaseValue(obj.exception));
        // bindCursor reads any non-zero value back as true.
        stmt.bindLong(14, obj.ignoreNewVersion ? 1 : 0);
    }

    /**
     * Column indexes are found by name before the loop, and getColumnIndexOrThrow throws if the
     * query left a column out. Reading starts from the cursor's current position, and an empty
     * cursor gives an empty list.
     */
    @Override
    protected List<OfflineItem> bindCursor(Cursor cursor) {
        final int index_file_id = cursor.getColumnIndexOrThrow("file_id");
        final int index_fileSaveIn = cursor.getColumnIndexOrThrow("fileSaveIn");
        final int index_kind = cursor.getColumnIndexOrThrow("kind");
        final int index_file_version_key = cursor.getColumnIndexOrThrow("file_version_key");
        final int index_representation = cursor.getColumnIndexOrThrow("representation");
        final int index_updateTime = cursor.getColumnIndexOrThrow("updateTime");
        final int index_fileItem = cursor.getColumnIndexOrThrow("fileItem");
        final int index_index = cursor.getColumnIndexOrThrow("index");
        final int index_state = cursor.getColumnIndexOrThrow("state");
        final int index_task_id = cursor.getColumnIndexOrThrow("task_id");
        final int index_total = cursor.getColumnIndexOrThrow("total");
        final int index_current = cursor.getColumnIndexOrThrow("current");
        final int index_exception = cursor.getColumnIndexOrThrow("exception");
        final int index_ignoreNewVersion = cursor.getColumnIndexOrThrow("ignoreNewVersion");
        final List<OfflineItem> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            final OfflineItem item = new OfflineItem();
            item.file_id = cursor.getLong(index_file_id);
            item.fileSaveIn = cursor.getString(index_fileSaveIn);
            // Each nullable text column is decoded only when it holds a value. For NULL, the field
            // keeps what a new OfflineItem starts with.
            if (!cursor.isNull(index_kind)) {
                item.kind = DataTypes.Representation_Kind.valueOf(cursor.getString(index_kind));
            }
            item.file_version_key = cursor.getString(index_file_version_key);
            if (!cursor.isNull(index_representation)) {
                item.setRepresentation(representationConverter.fromDatabaseValue(cursor.getString(index_representation)));
            }
            // The numeric columns have no NULL check, because bindStatement always binds a number
            // to them.
            item.setUpdateTime(cursor.getLong(index_updateTime));
            if (!cursor.isNull(index_fileItem)) {
                item.fileItem = fileItemConverter.fromDatabaseValue(cursor.getString(index_fileItem));
            }
            item.index = cursor.getInt(index_index);
            if (!cursor.isNull(index_state)) {
                // A state stored by bindStatement is turned back into a BaseState by the same
                // converter instance type.
                item.state = stateConverter.convertToValue(cursor.getString(index_state));
            }
            item.task_id = cursor.getInt(index_task_id);
            item.total = cursor.getLong(index_total);
            item.current = cursor.getLong(index_current);
            if (!cursor.isNull(index_exception)) {
                item.exception = exceptionConverter.fromDatabaseValue(cursor.getString(index_exception));
            }
            // Any non-zero value means true, which matches the 1 written at position 14.
            item.ignoreNewVersion = cursor.getInt(index_ignoreNewVersion) != 0;
            list.add(item);
        }
        return list;
    }

    @Override
    protected boolean replaceInternal(Collection<OfflineItem> items, CoreDatabase db) {
        // The items are copied into a list in iteration order before executeInsert runs. true is
        // returned unless an exception is thrown.
        executeInsert(new ArrayList<>(items), db);
        return true;
    }
}
