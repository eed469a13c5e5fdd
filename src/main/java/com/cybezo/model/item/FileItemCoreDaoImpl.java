/*
 * Stores FileItem objects in a SQLite table named FileItem and reads them back, through the
 * CoreDao base class. On the write path, getInsertSql lists the columns in a fixed order, and
 * bindStatement fills the positional placeholders in that same order, so both must change
 * together. On the read path, bindCursor looks columns up by name and builds one FileItem per row.
 * Booleans are stored as 0/1 integers. The permissions, lock_user, tags, owned_by, path and
 * full_space values are turned into text by the converter fields on write and turned back by the
 * same converters on read.
 */
package com.cybezo.model.item;

import android.database.Cursor;

import com.coredata.core.CoreDao;
import com.coredata.core.CoreDatabaseManager;
import com.coredata.core.converter.SerializableConverter;
import com.coredata.core.converter.SerializableListConverter;
import com.coredata.core.converter.StringArrayConverter;
import com.coredata.core.db.CoreDatabase;
import com.coredata.core.db.CoreStatement;
import com.coredata.db.Property;
import com.cybezo.model.SpaceType;
import com.cybezo.model.Tag;
import com.cybezo.model.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FileItemCoreDaoImpl extends CoreDao<FileItem> {
  /**
   * Each converter is used twice: toDatabaseValue in bindStatement and fromDatabaseValue in
   * bindCursor for the same column. Text written by one field's converter must therefore be
   * readable by that same converter.
   */
  private final StringArrayConverter __permissions_StringArrayConverter = new StringArrayConverter();

  /**
   * lock_user and owned_by both hold a User, but each column has its own converter instance.
   */
  private final SerializableConverter<User> __lock_user_SerializableConverter = new SerializableConverter<User>();

  private final SerializableListConverter<Tag> __tags_SerializableListConverter = new SerializableListConverter<Tag>();

  private final SerializableConverter<User> __owned_by_SerializableConverter = new SerializableConverter<User>();

  /**
   * path is a list of BaseItem, so its converter stores the whole list as one text value.
   */
  private final SerializableListConverter<BaseItem> __path_SerializableListConverter = new SerializableListConverter<BaseItem>();

  private final SerializableConverter<SpaceType> __full_space_SerializableConverter = new SerializableConverter<SpaceType>();

  @Override
  protected void onCreate(CoreDatabaseManager manager) {
    super.onCreate(manager);
  }

  @Override
  protected String getTableName() {
    // Must match the table name spelled out in getCreateTableSql and getInsertSql.
    return "FileItem";
  }

  @Override
  protected List<Property> getTableProperties() {
    // Declares 32 columns, the same set as the create and insert SQL. Only id has true as the
    // third argument, which matches getPrimaryKeyName and the PRIMARY KEY clause.
    ArrayList<Property> tableProperties = new ArrayList<Property>();

    tableProperties.add(new Property("extension_category", String.class, false));
    tableProperties.add(new Property("preview_category", String.class, false));
    tableProperties.add(new Property("file_version_key", String.class, false));
    tableProperties.add(new Property("small_thumbnail_generated", boolean.class, false));
    tableProperties.add(new Property("median_thumbnail_generated", boolean.class, false));
    tableProperties.add(new Property("is_deleted", boolean.class, false));
    tableProperties.add(new Property("comments_count", int.class, false));
    tableProperties.add(new Property("id", long.class, true));
    tableProperties.add(new Property("parent_folder_id", long.class, false));
    tableProperties.add(new Property("type", String.class, false));
    tableProperties.add(new Property("name", String.class, false));
    tableProperties.add(new Property("size", long.class, false));
    tableProperties.add(new Property("created_at", long.class, false));
    tableProperties.add(new Property("modified_at", long.class, false));
    tableProperties.add(new Property("permissions", String.class, false));
    tableProperties.add(new Property("description", String.class, false));
    tableProperties.add(new Property("is_frequently_used", boolean.class, false));
    tableProperties.add(new Property("user_id", long.class, false));
    // Declared as String.class because the User object is stored as the converter's text output,
    // not as its own columns.
    tableProperties.add(new Property("lock_user", String.class, false));
    tableProperties.add(new Property("tags", String.class, false));
    tableProperties.add(new Property("in_trash", boolean.class, false));
    tableProperties.add(new Property("deleted_at", long.class, false));
    tableProperties.add(new Property("owned_by", String.class, false));
    tableProperties.add(new Property("is_share_disabled", boolean.class, false));
    tableProperties.add(new Property("is_share_link_public_access_disabled", boolean.class, false));
    tableProperties.add(new Property("is_share_link_download_disabled", boolean.class, false));
    tableProperties.add(new Property("path", String.class, false));
    tableProperties.add(new Property("full_space", String.class, false));
    tableProperties.add(new Property("space", String.class, false));
    tableProperties.add(new Property("is_follow", boolean.class, false));
    tableProperties.add(new Property("isNewInsert", boolean.class, false));
    tableProperties.add(new Property("spaceType", String.class, false));

    return tableProperties;
  }

  @Override
  protected String getPrimaryKeyName() {
    return "id";
  }

  @Override
  protected String getCreateTableSql() {
    StringBuilder sb = new StringBuilder();
    // Column types follow the Java side: boolean fields use INTEGER holding 0/1, long fields use
    // BIGINT, and String or converter-backed fields use TEXT.
    sb.append("CREATE TABLE IF NOT EXISTS 'FileItem' (");
    sb.append("'extension_category' TEXT,");
    sb.append("'preview_category' TEXT,");
    sb.append("'file_version_key' TEXT,");
    sb.append("'small_thumbnail_generated' INTEGER,");
    sb.append("'median_thumbnail_generated' INTEGER,");
    sb.append("'is_deleted' INTEGER,");
    sb.append("'comments_count' INT,");
    // id is the primary key, so the INSERT OR REPLACE in getInsertSql overwrites an existing row
    // with the same id instead of adding a second one.
    sb.append("'id' BIGINT PRIMARY KEY,");
    sb.append("'parent_folder_id' BIGINT,");
    sb.append("'type' TEXT,");
    sb.append("'name' TEXT,");
    sb.append("'size' BIGINT,");
    sb.append("'created_at' BIGINT,");
    sb.append("'modified_at' BIGINT,");
    sb.append("'permissions' TEXT,");
    sb.append("'description' TEXT,");
    sb.append("'is_frequently_used' INTEGER,");
    sb.append("'user_id' BIGINT,");
    sb.append("'lock_user' TEXT,");
    sb.append("'tags' TEXT,");
    sb.append("'in_trash' INTEGER,");
    sb.append("'deleted_at' BIGINT,");
    sb.append("'owned_by' TEXT,");
    sb.append("'is_share_disabled' INTEGER,");
    sb.append("'is_share_link_public_access_disabled' INTEGER,");
    sb.append("'is_share_link_download_disabled' INTEGER,");
    sb.append("'path' TEXT,");
    sb.append("'full_space' TEXT,");
    sb.append("'space' TEXT,");
    sb.append("'is_follow' INTEGER,");
    sb.append("'isNewInsert' INTEGER,");
    sb.append("'spaceType' TEXT);");
    return sb.toString();
  }

  @Override
  protected String getInsertSql() {
    StringBuilder sb = new StringBuilder();
    // The column order here sets the placeholder numbers used in bindStatement. For example, `id`
    // is the 8th column, so bindStatement binds it at index 8, and `spaceType` is 32nd.
    sb.append("INSERT OR REPLACE INTO `FileItem`(`extension_category`,`preview_category`,`file_version_key`,`small_thumbnail_generated`,`median_thumbnail_generated`,`is_deleted`,`comments_count`,`id`,`parent_folder_id`,`type`,`name`,`size`,`created_at`,`modified_at`,`permissions`,`description`,`is_frequently_used`,`user_id`,`lock_user`,`tags`,`in_trash`,`deleted_at`,`owned_by`,`is_share_disabled`,`is_share_link_public_access_disabled`,`is_share_link_download_disabled`,`path`,`full_space`,`space`,`is_follow`,`isNewInsert`,`spaceType`) VALUES (");
    // There are 32 placeholders, one per column listed above. Adding a column needs one more "?"
    // and one more bind at the matching index.
    sb.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?");
    sb.append(")");
    return sb.toString();
  }

  @Override
  protected void bindStatement(CoreStatement statement, FileItem fileItem) {
    if(fileItem != null && fileItem.getExtension_category() != null) {
      statement.bindString(1, fileItem.getExtension_category());
    } else {
      statement.bindNull(1);
    }

    if(fileItem != null && fileItem.getPreview_category() != null) {
      statement.bindString(2, fileItem.getPreview_category());
    } else {
      statement.bindNull(2);
    }

    if(fileItem != null && fileItem.getFile_version_key() != null) {
      statement.bindString(3, fileItem.getFile_version_key());
    } else {
      statement.bindNull(3);
    }

    // Written as 1/0 here and read back in bindCursor as getInt(...) != 0, so true round-trips as
    // 1 and false as 0.
    statement.bindLong(4, fileItem.isSmall_thumbnail_generated()? 1L: 0L);

    statement.bindLong(5, fileItem.isMedian_thumbnail_generated()? 1L: 0L);

    statement.bindLong(6, fileItem.is_deleted()? 1L: 0L);

    statement.bindLong(7, fileItem.getComments_count());

    // id goes to position 8, the `id` column. This is the primary key that decides which row
    // INSERT OR REPLACE overwrites.
    statement.bindLong(8, fileItem.id);

    statement.bindLong(9, fileItem.parent_folder_id);

    if(fileItem != null && fileItem.type != null) {
      statement.bindString(10, fileItem.type);
    } else {
      statement.bindNull(10);
    }

    if(fileItem != null && fileItem.name != null) {
      statement.bindString(11, fileItem.name);
    } else {
      statement.bindNull(11);
    }

    statement.bindLong(12, fileItem.size);

    statement.bindLong(13, fileItem.created_at);

    statement.bindLong(14, fileItem.modified_at);

    // The converter turns the array into text. If it returns null, the column is stored as NULL,
    // and bindCursor then skips conversion so the field keeps its default.
    String permissionsString = __permissions_StringArrayConverter.toDatabaseValue(fileItem.permissions);
    if(permissionsString != null) {
      statement.bindString(15, permissionsString);
    } else {
      statement.bindNull(15);
    }

    if(fileItem != null && fileItem.description != null) {
      statement.bindString(16, fileItem.description);
    } else {
      statement.bindNull(16);
    }

    statement.bindLong(17, fileItem.is_frequently_used? 1L: 0L);

    statement.bindLong(18, fileItem.user_id);

    // The User is stored as the converter's text. A null result is written as NULL, and bindCursor
    // leaves lock_user unset for that row.
    String lock_userString = __lock_user_SerializableConverter.toDatabaseValue(fileItem.lock_user);
    if(lock_userString != null) {
      statement.bindString(19, lock_userString);
    } else {
      statement.bindNull(19);
    }

    // The whole tag list is stored in one TEXT column. A null result from the converter becomes
    // NULL.
    String tagsString = __tags_SerializableListConverter.toDatabaseValue(fileItem.tags);
    if(tagsString != null) {
      statement.bindString(20, tagsString);
    } else {
      statement.bindNull(20);
    }

    statement.bindLong(21, fileItem.in_trash? 1L: 0L);

    statement.bindLong(22, fileItem.deleted_at);

    // Uses the separate owned_by converter. It writes the same kind of text as lock_user but into
    // column 23.
    String owned_byString = __owned_by_SerializableConverter.toDatabaseValue(fileItem.owned_by);
    if(owned_byString != null) {
      statement.bindString(23, owned_byString);
    } else {
      statement.bindNull(23);
    }

    statement.bindLong(24, fileItem.is_share_disabled? 1L: 0L);

    statement.bindLong(25, fileItem.is_share_link_public_access_disabled? 1L: 0L);

    statement.bindLong(26, fileItem.is_share_link_download_disabled? 1L: 0L);

    // The path list of BaseItem is stored as one text value at position 27.
    String pathString = __path_SerializableListConverter.toDatabaseValue(fileItem.path);
    if(pathString != null) {
      statement.bindString(27, pathString);
    } else {
      statement.bindNull(27);
    }

    // full_space is converted separately from the plain space string bound at position 29.
    String full_spaceString = __full_space_SerializableConverter.toDatabaseValue(fileItem.full_space);
    if(full_spaceString != null) {
      statement.bindString(28, full_spaceString);
    } else {
      statement.bindNull(28);
    }

    if(fileItem != null && fileItem.space != null) {
      statement.bindString(29, fileItem.space);
    } else {
      statement.bindNull(29);
    }

    statement.bindLong(30, fileItem.is_follow? 1L: 0L);

    // isNewInsert is persisted like any other flag, so it survives a save and a reload.
    statement.bindLong(31, fileItem.isNewInsert()? 1L: 0L);

    if(fileItem != null && fileItem.getSpaceType() != null) {
      statement.bindString(32, fileItem.getSpaceType());
    } else {
      statement.bindNull(32);
    }
  }

  @Override
  protected boolean replaceInternal(Collection<FileItem> fileItems, CoreDatabase database) {
    ArrayList<FileItem> fileItemList = new ArrayList<FileItem>();
    for (FileItem fileItem : fileItems) {
      fileItemList.add(fileItem);
    }
    executeInsert(fileItemList, database);
    return true;
  }

  @Override
  protected List<FileItem> bindCursor(Cursor cursor) {
    int extension_categoryIndex = cursor.getColumnIndexOrThrow("extension_category");
    int preview_categoryIndex = cursor.getColumnIndexOrThrow("preview_category");
    int file_version_keyIndex = cursor.getColumnIndexOrThrow("file_version_key");
    int small_thumbnail_generatedIndex = cursor.getColumnIndexOrThrow("small_thumbnail_generated");
    int median_thumbnail_generatedIndex = cursor.getColumnIndexOrThrow("median_thumbnail_generated");
    int is_deletedIndex = cursor.getColumnIndexOrThrow("is_deleted");
    int comments_countIndex = cursor.getColumnIndexOrThrow("comments_count");
    int idIndex = cursor.getColumnIndexOrThrow("id");
    int parent_folder_idIndex = cursor.getColumnIndexOrThrow("parent_folder_id");
    int typeIndex = cursor.getColumnIndexOrThrow("type");
    int nameIndex = cursor.getColumnIndexOrThrow("name");
    int sizeIndex = cursor.getColumnIndexOrThrow("size");
    int created_atIndex = cursor.getColumnIndexOrThrow("created_at");
    int modified_atIndex = cursor.getColumnIndexOrThrow("modified_at");
    int permissionsIndex = cursor.getColumnIndexOrThrow("permissions");
    int descriptionIndex = cursor.getColumnIndexOrThrow("description");
    int is_frequently_usedIndex = cursor.getColumnIndexOrThrow("is_frequently_used");
    int user_idIndex = cursor.getColumnIndexOrThrow("user_id");
    int lock_userIndex = cursor.getColumnIndexOrThrow("lock_user");
    int tagsIndex = cursor.getColumnIndexOrThrow("tags");
    int in_trashIndex = cursor.getColumnIndexOrThrow("in_trash");
    int deleted_atIndex = cursor.getColumnIndexOrThrow("deleted_at");
    int owned_byIndex = cursor.getColumnIndexOrThrow("owned_by");
    int is_share_disabledIndex = cursor.getColumnIndexOrThrow("is_share_disabled");
    int is_share_link_public_access_disabledIndex = cursor.getColumnIndexOrThrow("is_share_link_public_access_disabled");
    int is_share_link_download_disabledIndex = cursor.getColumnIndexOrThrow("is_share_link_download_disabled");
    int pathIndex = cursor.getColumnIndexOrThrow("path");
    int full_spaceIndex = cursor.getColumnIndexOrThrow("full_space");
    int spaceIndex = cursor.getColumnIndexOrThrow("space");
    int is_followIndex = cursor.getColumnIndexOrThrow("is_follow");
    int isNewInsertIndex = cursor.getColumnIndexOrThrow("isNewInsert");
    int spaceTypeIndex = cursor.getColumnIndexOrThrow("spaceType");

    List<FileItem> result = new ArrayList<FileItem>();
    // moveToNext reads from the cursor's current position onward. A fresh cursor yields every row,
    // and a cursor with no rows yields an empty list.
    while (cursor.moveToNext()) {
      FileItem fileItem1 = new FileItem();

      fileItem1.setExtension_category(cursor.getString(extension_categoryIndex));

      fileItem1.setPreview_category(cursor.getString(preview_categoryIndex));

      fileItem1.setFile_version_key(cursor.getString(file_version_keyIndex));

      // Any nonzero stored value becomes true. A row written by bindStatement holds 1 for true and
      // 0 for false.
      fileItem1.setSmall_thumbnail_generated((cursor.getInt(small_thumbnail_generatedIndex) != 0));

      fileItem1.setMedian_thumbnail_generated((cursor.getInt(median_thumbnail_generatedIndex) != 0));

      fileItem1.set_deleted((cursor.getInt(is_deletedIndex) != 0));

      fileItem1.setComments_count(cursor.getInt(comments_countIndex));

      // id and the other long columns are assigned directly to fields, while some of the earlier
      // columns go through setters.
      fileItem1.id = cursor.getLong(idIndex);

      fileItem1.parent_folder_id = cursor.getLong(parent_folder_idIndex);

      fileItem1.type = cursor.getString(typeIndex);

      fileItem1.name = cursor.getString(nameIndex);

      fileItem1.size = cursor.getLong(sizeIndex);

      fileItem1.created_at = cursor.getLong(created_atIndex);

      fileItem1.modified_at = cursor.getLong(modified_atIndex);

      // The converter runs only for a non-NULL column. A NULL permissions value leaves the field
      // at whatever a new FileItem holds.
      if(!cursor.isNull(permissionsIndex)) {
        fileItem1.permissions = __permissions_StringArrayConverter.fromDatabaseValue(cursor.getString(permissionsIndex));
      };

      fileItem1.description = cursor.getString(descriptionIndex);

      fileItem1.is_frequently_used = (cursor.getInt(is_frequently_usedIndex) != 0);

      fileItem1.user_id = cursor.getLong(user_idIndex);

      // NULL lock_user is skipped, matching the bindNull written when the converter returned null.
      if(!cursor.isNull(lock_userIndex)) {
        fileItem1.lock_user = __lock_user_SerializableConverter.fromDatabaseValue(cursor.getString(lock_userIndex));
      };

      if(!cursor.isNull(tagsIndex)) {
        fileItem1.tags = __tags_SerializableListConverter.fromDatabaseValue(cursor.getString(tagsIndex));
      };

      fileItem1.in_trash = (cursor.getInt(in_trashIndex) != 0);

      fileItem1.deleted_at = cursor.getLong(deleted_atIndex);

      if(!cursor.isNull(owned_byIndex)) {
        fileItem1.owned_by = __owned_by_SerializableConverter.fromDatabaseValue(cursor.getString(owned_byIndex));
      };

      fileItem1.is_share_disabled = (cursor.getInt(is_share_disabledIndex) != 0);

      fileItem1.is_share_link_public_access_disabled = (cursor.getInt(is_share_link_public_access_disabledIndex) != 0);

      fileItem1.is_share_link_download_disabled = (cursor.getInt(is_share_link_download_disabledIndex) != 0);

      // path is restored from the same text that __path_SerializableListConverter produced in
      // bindStatement.
      if(!cursor.isNull(pathIndex)) {
        fileItem1.path = __path_SerializableListConverter.fromDatabaseValue(cursor.getString(pathIndex));
      };

      if(!cursor.isNull(full_spaceIndex)) {
        fileItem1.full_space = __full_space_SerializableConverter.fromDatabaseValue(cursor.getString(full_spaceIndex));
      };

      fileItem1.space = cursor.getString(spaceIndex);

      fileItem1.is_follow = (cursor.getInt(is_followIndex) != 0);

      // Restores the isNewInsert flag through its setter, the counterpart of isNewInsert() used in
      // bindStatement.
      fileItem1.setNewInsert((cursor.getInt(isNewInsertIndex) != 0));

      fileItem1.setSpaceType(cursor.getString(spaceTypeIndex));
      // Rows are appended in cursor order, so the list keeps the query's ordering.
      result.add(fileItem1);
    }
    return result;
  }
}
