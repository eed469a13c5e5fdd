/*
 * Turns FolderItem objects into rows of one SQLite table and back. bindStatement fills the
 * placeholders of the INSERT OR REPLACE statement from getInsertSql, position by position, and
 * turns arrays, lists and objects into text through the converter fields. bindCursor walks a query
 * cursor row by row, finds columns by name, and rebuilds a FolderItem from each row.
 * replaceInternal passes a collection to executeInsert as a list. Because the statement replaces
 * on the id key, saving a folder whose id is already stored overwrites the old row instead of
 * adding a second one.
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

/**
 * Maps FolderItem to the "FolderItem" table, in the form of FileItemCoreDaoImpl: the same columns
 * for the fields every item has, and the folder's own flags and type. The 29 columns appear in
 * getTableProperties, getCreateTableSql, getInsertSql, bindStatement and bindCursor, in one order.
 * The collaboration flags may be null, and a null flag is stored as NULL.
 */
public final class FolderItemCoreDaoImpl extends CoreDao<FolderItem> {
  /**
   * Each converter field serves one column. It turns a field value into TEXT when binding and
   * turns the text back when reading. The instances are final and are reused for every row this
   * DAO binds or reads.
   */
  private final StringArrayConverter __permissions_StringArrayConverter = new StringArrayConverter();

  /**
   * lock_user and owned_by have the same type, but each has its own converter instance and its own
   * column.
   */
  private final SerializableConverter<User> __lock_user_SerializableConverter = new SerializableConverter<User>();

  private final SerializableListConverter<Tag> __tags_SerializableListConverter = new SerializableListConverter<Tag>();

  private final SerializableConverter<User> __owned_by_SerializableConverter = new SerializableConverter<User>();

  /**
   * The whole list is held in one TEXT column. If the stored value is NULL, bindCursor skips the
   * converter and path keeps whatever a new FolderItem starts with.
   */
  private final SerializableListConverter<BaseItem> __path_SerializableListConverter = new SerializableListConverter<BaseItem>();

  private final SerializableConverter<SpaceType> __full_space_SerializableConverter = new SerializableConverter<SpaceType>();

  /**
   * This only forwards to the base class, so the table gets no extra setup here.
   */
  @Override
  protected void onCreate(CoreDatabaseManager manager) {
    super.onCreate(manager);
  }

  /**
   * The same name is written literally into getCreateTableSql and getInsertSql, so changing it
   * only here would leave those statements pointing at the old table.
   */
  @Override
  protected String getTableName() {
    return "FolderItem";
  }

  /**
   * Only id is passed true as the key. Primitive types mark columns that bindStatement always
   * fills with a value. The three Boolean.class entries match the nullable collaboration getters
   * that bindStatement checks before binding.
   */
  @Override
  protected List<Property> getTableProperties() {
    ArrayList<Property> tableProperties = new ArrayList<Property>();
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
    // The boxed type goes with the tri-state handling of these three flags in bindStatement and
    // bindCursor.
    tableProperties.add(new Property("is_invited_collab_folder", Boolean.class, false));
    tableProperties.add(new Property("is_owned_collab_folder", Boolean.class, false));
    tableProperties.add(new Property("is_external_collab_folder", Boolean.class, false));
    tableProperties.add(new Property("folder_type", String.class, false));

    return tableProperties;
  }

  /**
   * This must name the one Property created with true in getTableProperties.
   */
  @Override
  protected String getPrimaryKeyName() {
    return "id";
  }

  /**
   * IF NOT EXISTS lets this statement run against a database that already has the table without
   * failing. It also leaves an existing table unchanged, so a column added here does not appear in
   * a table created earlier. Booleans are stored as INTEGER, timestamps and sizes as BIGINT, and
   * converted values as TEXT.
   */
  @Override
  protected String getCreateTableSql() {
    StringBuilder sb = new StringBuilder();
    sb.append("CREATE TABLE IF NOT EXISTS 'FolderItem' (");
    // This key is what INSERT OR REPLACE conflicts on. A second insert with the same id removes
    // the earlier row and stores the new one.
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
    sb.append("'spaceType' TEXT,");
    sb.append("'is_invited_collab_folder' INTEGER,");
    sb.append("'is_owned_collab_folder' INTEGER,");
    sb.append("'is_external_collab_folder' INTEGER,");
    sb.append("'folder_type' TEXT);");
    return sb.toString();
  }

  /**
   * The column list has one question mark per column. bindStatement numbers them from 1 in the
   * same order: id is 1 and folder_type is 29. A column added or moved here needs a new
   * placeholder and renumbered binds for every position after it.
   */
  @Override
  protected String getInsertSql() {
    StringBuilder sb = new StringBuilder();
    sb.append("INSERT OR REPLACE INTO `FolderItem`(`id`,`parent_folder_id`,`type`,`name`,`size`,`created_at`,`modified_at`,`permissions`,`description`,`is_frequently_used`,`user_id`,`lock_user`,`tags`,`in_trash`,`deleted_at`,`owned_by`,`is_share_disabled`,`is_share_link_public_access_disabled`,`is_share_link_download_disabled`,`path`,`full_space`,`space`,`is_follow`,`isNewInsert`,`spaceType`,`is_invited_collab_folder`,`is_owned_collab_folder`,`is_external_collab_folder`,`folder_type`) VALUES (");
    sb.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?");
    sb.append(")");
    return sb.toString();
  }

  /**
   * Positions are 1-based. Nullable strings and converter output become NULL when null. Primitive
   * longs are bound as they are, and primitive booleans become 1 or 0. For example, a folder in
   * the trash binds position 14 to 1, and one with no name binds position 4 to NULL.
   */
  @Override
  protected void bindStatement(CoreStatement statement, FolderItem folderItem) {
    statement.bindLong(1, folderItem.id);

    statement.bindLong(2, folderItem.parent_folder_id);

    if(folderItem.type != null) {
      statement.bindString(3, folderItem.type);
    } else {
      statement.bindNull(3);
    }

    if(folderItem.name != null) {
      statement.bindString(4, folderItem.name);
    } else {
      statement.bindNull(4);
    }

    statement.bindLong(5, folderItem.size);

    statement.bindLong(6, folderItem.created_at);

    statement.bindLong(7, folderItem.modified_at);

    // Whatever text the converter returns is bound; if it returns null, the column gets NULL
    // instead.
    String permissionsString = __permissions_StringArrayConverter.toDatabaseValue(folderItem.permissions);
    if(permissionsString != null) {
      statement.bindString(8, permissionsString);
    } else {
      statement.bindNull(8);
    }

    if(folderItem.description != null) {
      statement.bindString(9, folderItem.description);
    } else {
      statement.bindNull(9);
    }

    // bindCursor reads any non-zero value here back as true.
    statement.bindLong(10, folderItem.is_frequently_used? 1L: 0L);

    statement.bindLong(11, folderItem.user_id);

    String lock_userString = __lock_user_SerializableConverter.toDatabaseValue(folderItem.lock_user);
    if(lock_userString != null) {
      statement.bindString(12, lock_userString);
    } else {
      statement.bindNull(12);
    }

    String tagsString = __tags_SerializableListConverter.toDatabaseValue(folderItem.tags);
    if(tagsString != null) {
      statement.bindString(13, tagsString);
    } else {
      statement.bindNull(13);
    }

    statement.bindLong(14, folderItem.in_trash? 1L: 0L);

    statement.bindLong(15, folderItem.deleted_at);

    String owned_byString = __owned_by_SerializableConverter.toDatabaseValue(folderItem.owned_by);
    if(owned_byString != null) {
      statement.bindString(16, owned_byString);
    } else {
      statement.bindNull(16);
    }

    statement.bindLong(17, folderItem.is_share_disabled? 1L: 0L);

    statement.bindLong(18, folderItem.is_share_link_public_access_disabled? 1L: 0L);

    statement.bindLong(19, folderItem.is_share_link_download_disabled? 1L: 0L);

    String pathString = __path_SerializableListConverter.toDatabaseValue(folderItem.path);
    if(pathString != null) {
      statement.bindString(20, pathString);
    } else {
      statement.bindNull(20);
    }

    String full_spaceString = __full_space_SerializableConverter.toDatabaseValue(folderItem.full_space);
    if(full_spaceString != null) {
      statement.bindString(21, full_spaceString);
    } else {
      statement.bindNull(21);
    }

    if(folderItem.space != null) {
      statement.bindString(22, folderItem.space);
    } else {
      statement.bindNull(22);
    }

    statement.bindLong(23, folderItem.is_follow? 1L: 0L);

    // The local new-insert marker is saved with the row, so it is still set after the folder is
    // read back from the table.
    statement.bindLong(24, folderItem.isNewInsert()? 1L: 0L);

    // spaceType is read through the getter, not a public field, and is stored as plain text.
    if(folderItem.getSpaceType() != null) {
      statement.bindString(25, folderItem.getSpaceType());
    } else {
      statement.bindNull(25);
    }

    // Three states are kept: true binds 1, false binds 0, and null binds NULL. bindCursor calls
    // the setter only when the column is not NULL, so the unset state survives a write and a read.
    if(folderItem.getIs_invited_collab_folder() != null) {
      statement.bindLong(26, folderItem.getIs_invited_collab_folder()? 1L: 0L);
    } else {
      statement.bindNull(26);
    }

    if(folderItem.getIs_owned_collab_folder() != null) {
      statement.bindLong(27, folderItem.getIs_owned_collab_folder()? 1L: 0L);
    } else {
      statement.bindNull(27);
    }

    if(folderItem.getIs_external_collab_folder() != null) {
      statement.bindLong(28, folderItem.getIs_external_collab_folder()? 1L: 0L);
    } else {
      statement.bindNull(28);
    }

    // The folder type is stored as the raw string the getter returns. The text is not checked
    // against FolderItem$FOLDER_TYPE here.
    if(folderItem.getFolder_type() != null) {
      statement.bindString(29, folderItem.getFolder_type());
    } else {
      statement.bindNull(29);
    }
  }

  /**
   * The collection is copied into an ArrayList in iteration order before executeInsert runs. true
   * is returned on every path that does not throw.
   */
  @Override
  protected boolean replaceInternal(Collection<FolderItem> folderItems, CoreDatabase database) {
    ArrayList<FolderItem> folderItemList = new ArrayList<FolderItem>();
    for (FolderItem folderItem : folderItems) {
      folderItemList.add(folderItem);
    }
    executeInsert(folderItemList, database);
    return true;
  }

  /**
   * Each column index is looked up by name once, before the loop. getColumnIndexOrThrow throws
   * IllegalArgumentException if the query did not select that column, so the cursor must include
   * all the columns named below. Reading starts from the cursor's current position through
   * moveToNext, so rows the caller already moved past are not returned.
   */
  @Override
  protected List<FolderItem> bindCursor(Cursor cursor) {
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
    int is_invited_collab_folderIndex = cursor.getColumnIndexOrThrow("is_invited_collab_folder");
    int is_owned_collab_folderIndex = cursor.getColumnIndexOrThrow("is_owned_collab_folder");
    int is_external_collab_folderIndex = cursor.getColumnIndexOrThrow("is_external_collab_folder");
    int folder_typeIndex = cursor.getColumnIndexOrThrow("folder_type");

    List<FolderItem> result = new ArrayList<FolderItem>();
    // Each row yields a new FolderItem; an empty cursor gives an empty list, not null.
    while (cursor.moveToNext()) {
      FolderItem folderItem1 = new FolderItem();

      folderItem1.id = cursor.getLong(idIndex);

      folderItem1.parent_folder_id = cursor.getLong(parent_folder_idIndex);

      // Plain string columns need no isNull check, because getString gives null for a NULL value.
      folderItem1.type = cursor.getString(typeIndex);

      folderItem1.name = cursor.getString(nameIndex);

      // There is no NULL check on the long columns. bindStatement always binds a number to them.
      folderItem1.size = cursor.getLong(sizeIndex);

      folderItem1.created_at = cursor.getLong(created_atIndex);

      folderItem1.modified_at = cursor.getLong(modified_atIndex);

      // Converted columns are decoded only when they are not NULL. Otherwise the field keeps the
      // value the new FolderItem was created with.
      if(!cursor.isNull(permissionsIndex)) {
        folderItem1.permissions = __permissions_StringArrayConverter.fromDatabaseValue(cursor.getString(permissionsIndex));
      }

      folderItem1.description = cursor.getString(descriptionIndex);

      // Any non-zero integer reads as true, which matches the 1 that bindStatement writes.
      folderItem1.is_frequently_used = (cursor.getInt(is_frequently_usedIndex) != 0);

      folderItem1.user_id = cursor.getLong(user_idIndex);

      if(!cursor.isNull(lock_userIndex)) {
        folderItem1.lock_user = __lock_user_SerializableConverter.fromDatabaseValue(cursor.getString(lock_userIndex));
      }

      if(!cursor.isNull(tagsIndex)) {
        folderItem1.tags = __tags_SerializableListConverter.fromDatabaseValue(cursor.getString(tagsIndex));
      }

      folderItem1.in_trash = (cursor.getInt(in_trashIndex) != 0);

      folderItem1.deleted_at = cursor.getLong(deleted_atIndex);

      if(!cursor.isNull(owned_byIndex)) {
        folderItem1.owned_by = __owned_by_SerializableConverter.fromDatabaseValue(cursor.getString(owned_byIndex));
      }

      folderItem1.is_share_disabled = (cursor.getInt(is_share_disabledIndex) != 0);

      folderItem1.is_share_link_public_access_disabled = (cursor.getInt(is_share_link_public_access_disabledIndex) != 0);

      folderItem1.is_share_link_download_disabled = (cursor.getInt(is_share_link_download_disabledIndex) != 0);

      if(!cursor.isNull(pathIndex)) {
        folderItem1.path = __path_SerializableListConverter.fromDatabaseValue(cursor.getString(pathIndex));
      }

      if(!cursor.isNull(full_spaceIndex)) {
        folderItem1.full_space = __full_space_SerializableConverter.fromDatabaseValue(cursor.getString(full_spaceIndex));
      }

      folderItem1.space = cursor.getString(spaceIndex);

      folderItem1.is_follow = (cursor.getInt(is_followIndex) != 0);

      // This restores the new-insert marker saved by bindStatement at position 24.
      folderItem1.setNewInsert((cursor.getInt(isNewInsertIndex) != 0));

      folderItem1.setSpaceType(cursor.getString(spaceTypeIndex));

      // If the column is NULL, the setter is skipped, so the flag stays in its unset state rather
      // than becoming false.
      if(!cursor.isNull(is_invited_collab_folderIndex)) {
        folderItem1.setIs_invited_collab_folder((cursor.getInt(is_invited_collab_folderIndex) != 0));
      }

      if(!cursor.isNull(is_owned_collab_folderIndex)) {
        folderItem1.setIs_owned_collab_folder((cursor.getInt(is_owned_collab_folderIndex) != 0));
      }

      if(!cursor.isNull(is_external_collab_folderIndex)) {
        folderItem1.setIs_external_collab_folder((cursor.getInt(is_external_collab_folderIndex) != 0));
      }

      // A NULL folder_type reaches the setter as null, and the row is added to the result once all
      // fields are filled.
      folderItem1.setFolder_type(cursor.getString(folder_typeIndex));
      result.add(folderItem1);
    }
    return result;
  }
}
