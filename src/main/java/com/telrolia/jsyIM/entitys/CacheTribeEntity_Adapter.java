/*
 * Maps CacheTribeEntity objects to and from rows of the `CacheTribeEntity` SQLite table under
 * DBFlow's ModelAdapter contract. There are two write paths: ContentValues through
 * bindToInsertValues, which bindToContentValues reuses, and a prepared statement through
 * bindToInsertStatement, which bindToStatement reuses. The read path is loadFromCursor, and it
 * walks the same ten columns as both write paths, in the order of CacheTribeEntity_Table and the
 * INSERT string. Row identity rests on groupId alone: getPrimaryConditionClause builds the groupId
 * equality that exists counts against. Column keys and typed properties come from
 * CacheTribeEntity_Table, so a new column must be added there, to every bind and load method here,
 * and to the SQL strings.
 */
package com.telrolia.jsyIM.entitys;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public final class CacheTribeEntity_Adapter extends ModelAdapter<CacheTribeEntity> {

  /**
   * Creates an instance of adapter with the specified {@link DatabaseHolder}
   */
  public CacheTribeEntity_Adapter(DatabaseHolder holder) {
  }

  @Override
  public final Class<CacheTribeEntity> getModelClass() {
    return CacheTribeEntity.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return CacheTribeEntity_Table.getAllColumnProperties();
  }

  /**
   * Fills values keyed by each property's cursor key. Each nullable field that is null is written
   * with putNull rather than left out, so the key is present either way and the column receives
   * SQL NULL instead of being skipped.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, CacheTribeEntity model) {
    if (model.getGroupId() != null) {
      values.put(CacheTribeEntity_Table.groupId.getCursorKey(), model.getGroupId());
    } else {
      values.putNull(CacheTribeEntity_Table.groupId.getCursorKey());
    }

    if (model.getAppId() != null) {
      values.put(CacheTribeEntity_Table.appId.getCursorKey(), model.getAppId());
    } else {
      values.putNull(CacheTribeEntity_Table.appId.getCursorKey());
    }

    if (model.getAppName() != null) {
      values.put(CacheTribeEntity_Table.appName.getCursorKey(), model.getAppName());
    } else {
      values.putNull(CacheTribeEntity_Table.appName.getCursorKey());
    }

    if (model.getUsername() != null) {
      values.put(CacheTribeEntity_Table.username.getCursorKey(), model.getUsername());
    } else {
      values.putNull(CacheTribeEntity_Table.username.getCursorKey());
    }

    if (model.getGroupName() != null) {
      values.put(CacheTribeEntity_Table.groupName.getCursorKey(), model.getGroupName());
    } else {
      values.putNull(CacheTribeEntity_Table.groupName.getCursorKey());
    }

    if (model.getGroupType() != null) {
      values.put(CacheTribeEntity_Table.groupType.getCursorKey(), model.getGroupType());
    } else {
      values.putNull(CacheTribeEntity_Table.groupType.getCursorKey());
    }

    // memberTotal is put with no null check, unlike the other fields here. loadFromCursor reads it
    // back as 0 when the column is NULL or absent.
    values.put(CacheTribeEntity_Table.memberTotal.getCursorKey(), model.getMemberTotal());
    if (model.getOrgId() != null) {
      values.put(CacheTribeEntity_Table.orgId.getCursorKey(), model.getOrgId());
    } else {
      values.putNull(CacheTribeEntity_Table.orgId.getCursorKey());
    }

    if (model.getOrgName() != null) {
      values.put(CacheTribeEntity_Table.orgName.getCursorKey(), model.getOrgName());
    } else {
      values.putNull(CacheTribeEntity_Table.orgName.getCursorKey());
    }

    if (model.getCreatedAt() != null) {
      values.put(CacheTribeEntity_Table.createdAt.getCursorKey(), model.getCreatedAt());
    } else {
      values.putNull(CacheTribeEntity_Table.createdAt.getCursorKey());
    }

  }

  /**
   * Uses the same content as an insert, so groupId, the key column, is in the values too.
   */
  @Override
  public final void bindToContentValues(ContentValues values, CacheTribeEntity model) {
    bindToInsertValues(values, model);
  }

  /**
   * Binds the ten INSERT placeholders in column order at 1-based indexes shifted by start. With
   * start 0, groupId goes to index 1 and createdAt to 10; with start 3 they move to 4 and 13. The
   * order here must match getInsertStatementQuery, or values land in the wrong columns.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CacheTribeEntity model,
      int start) {
    if (model.getGroupId() != null) {
      statement.bindString(1 + start, model.getGroupId());
    } else {
      statement.bindNull(1 + start);
    }

    if (model.getAppId() != null) {
      statement.bindString(2 + start, model.getAppId());
    } else {
      statement.bindNull(2 + start);
    }

    if (model.getAppName() != null) {
      statement.bindString(3 + start, model.getAppName());
    } else {
      statement.bindNull(3 + start);
    }

    if (model.getUsername() != null) {
      statement.bindString(4 + start, model.getUsername());
    } else {
      statement.bindNull(4 + start);
    }

    if (model.getGroupName() != null) {
      statement.bindString(5 + start, model.getGroupName());
    } else {
      statement.bindNull(5 + start);
    }

    if (model.getGroupType() != null) {
      statement.bindString(6 + start, model.getGroupType());
    } else {
      statement.bindNull(6 + start);
    }

    // memberTotal and createdAt are bound as integers to match their INTEGER columns; only
    // createdAt has a null branch.
    statement.bindLong(7 + start, model.getMemberTotal());
    if (model.getOrgId() != null) {
      statement.bindString(8 + start, model.getOrgId());
    } else {
      statement.bindNull(8 + start);
    }

    if (model.getOrgName() != null) {
      statement.bindString(9 + start, model.getOrgName());
    } else {
      statement.bindNull(9 + start);
    }

    if (model.getCreatedAt() != null) {
      statement.bindLong(10 + start, model.getCreatedAt());
    } else {
      statement.bindNull(10 + start);
    }

  }

  /**
   * Binds from index 1, the layout that a statement built from getInsertStatementQuery expects.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, CacheTribeEntity model) {
    bindToInsertStatement(statement, model, 0);
  }

  /**
   * Fills an existing model from the cursor's current row, looking each column up by name, so the
   * cursor may hold any subset of the columns in any order. A column missing from the cursor
   * (getColumnIndex returns -1) or holding SQL NULL sets the field to null. A partial projection
   * therefore overwrites the other fields of a reused model instead of leaving them untouched.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, CacheTribeEntity model) {
    int groupIdIndex = cursor.getColumnIndex("groupId");
    if (groupIdIndex != -1 && !cursor.isNull(groupIdIndex)) {
      model.setGroupId(cursor.getString(groupIdIndex));
    } else {
      model.setGroupId(null);
    }

    int appIdIndex = cursor.getColumnIndex("appId");
    if (appIdIndex != -1 && !cursor.isNull(appIdIndex)) {
      model.setAppId(cursor.getString(appIdIndex));
    } else {
      model.setAppId(null);
    }

    int appNameIndex = cursor.getColumnIndex("appName");
    if (appNameIndex != -1 && !cursor.isNull(appNameIndex)) {
      model.setAppName(cursor.getString(appNameIndex));
    } else {
      model.setAppName(null);
    }

    int usernameIndex = cursor.getColumnIndex("username");
    if (usernameIndex != -1 && !cursor.isNull(usernameIndex)) {
      model.setUsername(cursor.getString(usernameIndex));
    } else {
      model.setUsername(null);
    }

    int groupNameIndex = cursor.getColumnIndex("groupName");
    if (groupNameIndex != -1 && !cursor.isNull(groupNameIndex)) {
      model.setGroupName(cursor.getString(groupNameIndex));
    } else {
      model.setGroupName(null);
    }

    int groupTypeIndex = cursor.getColumnIndex("groupType");
    if (groupTypeIndex != -1 && !cursor.isNull(groupTypeIndex)) {
      model.setGroupType(cursor.getString(groupTypeIndex));
    } else {
      model.setGroupType(null);
    }

    // memberTotal falls back to 0, not null, when the column is NULL or missing, so a stored 0 and
    // an absent value read the same.
    int memberTotalIndex = cursor.getColumnIndex("memberTotal");
    if (memberTotalIndex != -1 && !cursor.isNull(memberTotalIndex)) {
      model.setMemberTotal(cursor.getInt(memberTotalIndex));
    } else {
      model.setMemberTotal(0);
    }

    int orgIdIndex = cursor.getColumnIndex("orgId");
    if (orgIdIndex != -1 && !cursor.isNull(orgIdIndex)) {
      model.setOrgId(cursor.getString(orgIdIndex));
    } else {
      model.setOrgId(null);
    }

    int orgNameIndex = cursor.getColumnIndex("orgName");
    if (orgNameIndex != -1 && !cursor.isNull(orgNameIndex)) {
      model.setOrgName(cursor.getString(orgNameIndex));
    } else {
      model.setOrgName(null);
    }

    // createdAt is read as a long and set to null when the column is NULL or missing.
    int createdAtIndex = cursor.getColumnIndex("createdAt");
    if (createdAtIndex != -1 && !cursor.isNull(createdAtIndex)) {
      model.setCreatedAt(cursor.getLong(createdAtIndex));
    } else {
      model.setCreatedAt(null);
    }

  }

  /**
   * Runs a COUNT query with a WHERE clause on the model's groupId and returns true when the count
   * is above zero.
   */
  @Override
  public final boolean exists(CacheTribeEntity model) {
    return new Select(Method.count()).from(CacheTribeEntity.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  /**
   * The clause holds a single groupId condition, which matches PRIMARY KEY(`groupId`) in
   * getCreationQuery. Any caller that uses this clause therefore targets rows by groupId only.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(CacheTribeEntity model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(CacheTribeEntity_Table.groupId.eq(model.getGroupId()));
    return clause;
  }

  @Override
  public final CacheTribeEntity newInstance() {
    return new CacheTribeEntity();
  }

  @Override
  public final BaseProperty getProperty(String key) {
    return CacheTribeEntity_Table.getProperty(key);
  }

  /**
   * Returns the same SQL as getInsertStatementQuery: ten placeholders in the order that
   * bindToInsertStatement binds them.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `CacheTribeEntity`(`groupId`,`appId`,`appName`,`username`,`groupName`,`groupType`,`memberTotal`,`orgId`,`orgName`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * IF NOT EXISTS makes this a no-op on an existing table, so a table whose columns differ is left
   * as it is. memberTotal and createdAt are INTEGER; the other columns are TEXT.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `CacheTribeEntity`(`groupId` TEXT,`appId` TEXT,`appName` TEXT,`username` TEXT,`groupName` TEXT,`groupType` TEXT,`memberTotal` INTEGER,`orgId` TEXT,`orgName` TEXT,`createdAt` INTEGER, PRIMARY KEY(`groupId`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `CacheTribeEntity`(`groupId`,`appId`,`appName`,`username`,`groupName`,`groupType`,`memberTotal`,`orgId`,`orgName`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Backticks are included so the name can be placed straight into SQL.
   */
  @Override
  public final String getTableName() {
    return "`CacheTribeEntity`";
  }

}
