/*
 * Stores UploadRecord objects in a SQLite table named UploadRecord for the CoreDao base class,
 * which calls these hooks to set up the table, write rows and read them back. Writes go through
 * bindStatement, which fills the sixteen placeholders of the insert statement in column order.
 * Reads go through bindCursor, which builds one record per row. The fileItem, state and exception
 * fields are stored as TEXT through three converter objects that both directions share. Column
 * order must match across the create statement, the property list, the insert statement and the
 * bind indexes.
 */
package com.cybezo.model.transfer;

import android.database.Cursor;

import com.coredata.core.CoreDao;
import com.coredata.core.CoreDatabaseManager;
import com.coredata.core.db.CoreDatabase;
import com.coredata.core.db.CoreStatement;
import com.coredata.db.Property;
import com.cybezo.coredata.convert.ExceptionConverter;
import com.cybezo.coredata.convert.FileItemConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class UploadRecordCoreDaoImpl extends CoreDao<UploadRecord> {
    /**
     * One converter instance per DAO is reused for every row. It turns fileItem into TEXT in
     * bindStatement and back in bindCursor, and the two converters below do the same for state and
     * exception.
     */
    private final FileItemConverter __fileItem_FileItemConverter = new FileItemConverter();

    private final TransferUpdateable$BaseStateConverter __state_BaseStateConverter = new TransferUpdateable$BaseStateConverter();

    private final ExceptionConverter __exception_ExceptionConverter = new ExceptionConverter();

    @Override
    protected void onCreate(CoreDatabaseManager manager) {
        super.onCreate(manager);
    }

    @Override
    protected String getTableName() {
        return "UploadRecord";
    }

    @Override
    protected String getCreateTableSql() {
        // IF NOT EXISTS lets this run again without failing on an existing table. Identifiers are
        // quoted so that index, an SQL keyword, is accepted as a column name.
        return "CREATE TABLE IF NOT EXISTS 'UploadRecord' ('file_id' BIGINT PRIMARY KEY,'folder_id' BIGINT,'process_id' BIGINT,'target_file_id' BIGINT,'fileSavePath' TEXT,'fileName' TEXT,'format' TEXT,'updateTime' BIGINT,'file_version_key' TEXT,'fileItem' TEXT,'index' INT,'state' TEXT,'task_id' INT,'total' BIGINT,'current' BIGINT,'exception' TEXT);";
    }

    @Override
    protected List<Property> getTableProperties() {
        // There is one entry per column, in create-table order. The third argument is true only
        // for file_id, which matches its PRIMARY KEY role and getPrimaryKeyName.
        final List<Property> properties = new ArrayList<>();
        properties.add( new Property("file_id",long.class, true ));
        properties.add( new Property("folder_id",long.class, false ));
        properties.add( new Property("process_id",long.class, false ));
        properties.add( new Property("target_file_id",long.class, false ));
        properties.add( new Property("fileSavePath",String.class, false ));
        properties.add( new Property("fileName",String.class, false ));
        properties.add( new Property("format",String.class, false ));
        properties.add( new Property("updateTime",long.class, false ));
        properties.add( new Property("file_version_key",String.class, false ));
        properties.add( new Property("fileItem",String.class, false ));
        properties.add( new Property("index",int.class, false ));
        properties.add( new Property("state",String.class, false ));
        properties.add( new Property("task_id",int.class, false ));
        properties.add( new Property("total",long.class, false ));
        properties.add( new Property("current",long.class, false ));
        properties.add( new Property("exception",String.class, false ));
        return properties;
    }

    @Override
    protected String getInsertSql() {
        // OR REPLACE makes saving a record whose file_id already exists overwrite that row instead
        // of failing on the key. Placeholders 1 to 16 follow the column order that bindStatement
        // uses; for example, placeholder 11 is index.
        return "INSERT OR REPLACE INTO `UploadRecord`(`file_id`,`folder_id`,`process_id`,`target_file_id`,`fileSavePath`,`fileName`,`format`,`updateTime`,`file_version_key`,`fileItem`,`index`,`state`,`task_id`,`total`,`current`,`exception`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getPrimaryKeyName() {
        return "file_id";
    }

    @Override
    protected void bindStatement(CoreStatement stmt, UploadRecord obj) {
        // Primitive fields are bound as they are and never become NULL. The String fields below
        // bind NULL when the field is null, so a null fileName is stored as SQL NULL and read back
        // as null.
        stmt.bindLong(1, obj.getFile_id());
        stmt.bindLong(2, obj.folder_id);
        stmt.bindLong(3, obj.process_id);
        stmt.bindLong(4, obj.target_file_id);

        if(obj!=null && obj.fileSavePath!=null ) { stmt.bindString(5, obj. fileSavePath); } else { stmt.bindNull(5); }
        if(obj!=null && obj.fileName!=null ) { stmt.bindString(6, obj. fileName); } else { stmt.bindNull(6); }
        if(obj!=null && obj.format!=null ) { stmt.bindString(7, obj. format); } else { stmt.bindNull(7); }
        stmt.bindLong(8, obj.getUpdateTime());
        if(obj!=null && obj.getFile_version_key()!=null ) { stmt.bindString(9, obj.getFile_version_key()); } else { stmt.bindNull(9); }
        // Each converted column follows the same pattern: a null converter result is stored as
        // NULL, which lets bindCursor skip conversion for that column on the way back.
        final String __converted_fileItem = __fileItem_FileItemConverter.toDatabaseValue(obj.fileItem);
        if (__converted_fileItem != null) {
            stmt.bindString(10, __converted_fileItem);
        }else {
            stmt.bindNull(10);
        }
        stmt.bindLong(11, obj.index);
        // The state converter uses a different pair of methods, convertToProperty here and
        // convertToValue in bindCursor, but null is handled the same way.
        final String __converted_state = __state_BaseStateConverter.convertToProperty(obj.state);
        if (__converted_state != null) {
            stmt.bindString(12, __converted_state);
        }else {
            stmt.bindNull(12);
        }
        stmt.bindLong(13, obj.task_id);
        stmt.bindLong(14, obj.total);
        stmt.bindLong(15, obj.current);
        final String __converted_exception = __exception_ExceptionConverter.toDatabaseValue(obj.exception);
        if (__converted_exception != null) {
            stmt.bindString(16, __converted_exception);
        }else {
            stmt.bindNull(16);
        }
    }

    @Override
    protected List<UploadRecord> bindCursor(Cursor cursor) {
        // Each column position is looked up by name once, before the loop. getColumnIndexOrThrow
        // throws IllegalArgumentException if the query did not select that column, so the query
        // must select every column of the table.
        final int index_file_id = cursor.getColumnIndexOrThrow("file_id");
        final int index_folder_id = cursor.getColumnIndexOrThrow("folder_id");
        final int index_process_id = cursor.getColumnIndexOrThrow("process_id");
        final int index_target_file_id = cursor.getColumnIndexOrThrow("target_file_id");
        final int index_fileSavePath = cursor.getColumnIndexOrThrow("fileSavePath");
        final int index_fileName = cursor.getColumnIndexOrThrow("fileName");
        final int index_format = cursor.getColumnIndexOrThrow("format");
        final int index_updateTime = cursor.getColumnIndexOrThrow("updateTime");
        final int index_file_version_key = cursor.getColumnIndexOrThrow("file_version_key");
        final int index_fileItem = cursor.getColumnIndexOrThrow("fileItem");
        final int index_index = cursor.getColumnIndexOrThrow("index");
        final int index_state = cursor.getColumnIndexOrThrow("state");
        final int index_task_id = cursor.getColumnIndexOrThrow("task_id");
        final int index_total = cursor.getColumnIndexOrThrow("total");
        final int index_current = cursor.getColumnIndexOrThrow("current");
        final int index_exception = cursor.getColumnIndexOrThrow("exception");

        final List<UploadRecord> list = new ArrayList<>();
        // moveToNext advances from the cursor's current position, so a fresh cursor yields every
        // row. An empty result gives an empty list.
        while (cursor.moveToNext()) {
            final UploadRecord item = new UploadRecord();
            item.setFile_id(cursor.getLong(index_file_id));
            item.folder_id = cursor.getLong(index_folder_id);
            item.process_id = cursor.getLong(index_process_id);
            item.target_file_id = cursor.getLong(index_target_file_id);

            item. fileSavePath = cursor.getString(index_fileSavePath);
            item. fileName = cursor.getString(index_fileName);
            item. format = cursor.getString(index_format);
            item.setUpdateTime(cursor.getLong(index_updateTime));
            item.setFile_version_key(cursor.getString(index_file_version_key));
            // A NULL column is skipped rather than passed to the converter, so fileItem, state and
            // exception keep whatever value a new UploadRecord starts with.
            if (! cursor.isNull(index_fileItem)) {
                item.fileItem = __fileItem_FileItemConverter.fromDatabaseValue(cursor.getString(index_fileItem));
            }
            item.index = cursor.getInt(index_index);
            if (!cursor.isNull(index_state)) {
                item.state = __state_BaseStateConverter.convertToValue(cursor.getString(index_state));
            }
            item.task_id = cursor.getInt(index_task_id);
            item.total = cursor.getLong(index_total);
            item.current = cursor.getLong(index_current);
            if (! cursor.isNull(index_exception)) {
                item.exception = __exception_ExceptionConverter.fromDatabaseValue(cursor.getString(index_exception));
            }
            list.add(item);
        }

        return list;
    }

    @Override
    protected boolean replaceInternal(Collection<UploadRecord> items, CoreDatabase db) {
        // The items are copied in iteration order into a new list, which is handed to
        // executeInsert. The method returns true whenever executeInsert does not throw.
        final List<UploadRecord> __saveList = new ArrayList<>();
        for (UploadRecord item : items) {
            __saveList.add( item );
        }
        executeInsert(__saveList, db);
        return true;
    }


}
