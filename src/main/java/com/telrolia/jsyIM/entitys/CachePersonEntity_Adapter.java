/*
 * Maps CachePersonEntity objects to and from rows of the CachePersonEntity SQLite table through
 * the DBFlow ModelAdapter contract, with column properties taken from CachePersonEntity_Table.
 * Writes go through bindToInsertValues and bindToInsertStatement, which cover the fourteen non-key
 * columns; bindToContentValues and bindToStatement put the id first and then delegate to them.
 * Reads go through loadFromCursor. The position of each column in the statement binders must match
 * the column order in getInsertStatementQuery and getCompiledStatementQuery. The id column is
 * autoincrement: exists treats an id of 0 or less as not stored, and updateAutoIncrement copies
 * the generated key back onto the model.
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

/**
 * This is generated code. Please do not modify
 */
public final class CachePersonEntity_Adapter extends ModelAdapter<CachePersonEntity> {
  public CachePersonEntity_Adapter(DatabaseHolder holder) {
  }

  @Override
  public final Class<CachePersonEntity> getModelClass() {
    return CachePersonEntity.class;
  }

  @Override
  public final void updateAutoIncrement(CachePersonEntity model, Number id) {
    // Narrows the generated key with intValue to fit the int id field; a Number outside the int
    // range would be truncated rather than rejected.
    model.setId( id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(CachePersonEntity model) {
    return model.getId();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return CachePersonEntity_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CachePersonEntity model) {
    // A null string becomes an explicit putNull rather than being left out, so every non-key
    // column is present in the values and an update clears that column.
    if (model.getUsername() != null) {
      values.put(CachePersonEntity_Table.username.getCursorKey(), model.getUsername());
    } else {
      values.putNull(CachePersonEntity_Table.username.getCursorKey());
    }
    if (model.getName() != null) {
      values.put(CachePersonEntity_Table.name.getCursorKey(), model.getName());
    } else {
      values.putNull(CachePersonEntity_Table.name.getCursorKey());
    }
    if (model.getSex() != null) {
      values.put(CachePersonEntity_Table.sex.getCursorKey(), model.getSex());
    } else {
      values.putNull(CachePersonEntity_Table.sex.getCursorKey());
    }
    if (model.getPosts() != null) {
      values.put(CachePersonEntity_Table.posts.getCursorKey(), model.getPosts());
    } else {
      values.putNull(CachePersonEntity_Table.posts.getCursorKey());
    }
    // sort has no null branch, unlike the string columns around it; its value is put as-is.
    values.put(CachePersonEntity_Table.sort.getCursorKey(), model.getSort());
    if (model.getPyshortname() != null) {
      values.put(CachePersonEntity_Table.pyshortname.getCursorKey(), model.getPyshortname());
    } else {
      values.putNull(CachePersonEntity_Table.pyshortname.getCursorKey());
    }
    if (model.getStatus() != null) {
      values.put(CachePersonEntity_Table.status.getCursorKey(), model.getStatus());
    } else {
      values.putNull(CachePersonEntity_Table.status.getCursorKey());
    }
    if (model.getPyname() != null) {
      values.put(CachePersonEntity_Table.pyname.getCursorKey(), model.getPyname());
    } else {
      values.putNull(CachePersonEntity_Table.pyname.getCursorKey());
    }
    if (model.getOrg_id() != null) {
      values.put(CachePersonEntity_Table.org_id.getCursorKey(), model.getOrg_id());
    } else {
      values.putNull(CachePersonEntity_Table.org_id.getCursorKey());
    }
    if (model.getGroup_id() != null) {
      values.put(CachePersonEntity_Table.group_id.getCursorKey(), model.getGroup_id());
    } else {
      values.putNull(CachePersonEntity_Table.group_id.getCursorKey());
    }
    if (model.getTest() != null) {
      values.put(CachePersonEntity_Table.test.getCursorKey(), model.getTest());
    } else {
      values.putNull(CachePersonEntity_Table.test.getCursorKey());
    }
    if (model.getPhonenumber() != null) {
      values.put(CachePersonEntity_Table.phonenumber.getCursorKey(), model.getPhonenumber());
    } else {
      values.putNull(CachePersonEntity_Table.phonenumber.getCursorKey());
    }
    if (model.getShowphonenumber() != null) {
      values.put(CachePersonEntity_Table.showphonenumber.getCursorKey(), model.getShowphonenumber());
    } else {
      values.putNull(CachePersonEntity_Table.showphonenumber.getCursorKey());
    }
    if (model.getObject() != null) {
      values.put(CachePersonEntity_Table.object.getCursorKey(), model.getObject());
    } else {
      values.putNull(CachePersonEntity_Table.object.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, CachePersonEntity model) {
    // The id is added only here, not in bindToInsertValues, so inserts leave the key to SQLite
    // AUTOINCREMENT while full content values (e.g. for updates) carry it.
    values.put(CachePersonEntity_Table.id.getCursorKey(), model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CachePersonEntity model,
      int start) {
    // Placeholder positions are 1-based and shifted by start: with start 0 username is the first ?
    // of getInsertStatementQuery, and with start 1 from bindToStatement it becomes the second,
    // after the id.
    if (model.getUsername() != null) {
      statement.bindString(1 + start, model.getUsername());
    } else {
      statement.bindNull(1 + start);
    }
    if (model.getName() != null) {
      statement.bindString(2 + start, model.getName());
    } else {
      statement.bindNull(2 + start);
    }
    if (model.getSex() != null) {
      statement.bindString(3 + start, model.getSex());
    } else {
      statement.bindNull(3 + start);
    }
    if (model.getPosts() != null) {
      statement.bindString(4 + start, model.getPosts());
    } else {
      statement.bindNull(4 + start);
    }
    // The sort value is bound with bindDouble into the REAL column, widening it to double.
    statement.bindDouble(5 + start, model.getSort());
    if (model.getPyshortname() != null) {
      statement.bindString(6 + start, model.getPyshortname());
    } else {
      statement.bindNull(6 + start);
    }
    if (model.getStatus() != null) {
      statement.bindString(7 + start, model.getStatus());
    } else {
      statement.bindNull(7 + start);
    }
    if (model.getPyname() != null) {
      statement.bindString(8 + start, model.getPyname());
    } else {
      statement.bindNull(8 + start);
    }
    if (model.getOrg_id() != null) {
      statement.bindString(9 + start, model.getOrg_id());
    } else {
      statement.bindNull(9 + start);
    }
    if (model.getGroup_id() != null) {
      statement.bindString(10 + start, model.getGroup_id());
    } else {
      statement.bindNull(10 + start);
    }
    if (model.getTest() != null) {
      statement.bindString(11 + start, model.getTest());
    } else {
      statement.bindNull(11 + start);
    }
    if (model.getPhonenumber() != null) {
      statement.bindString(12 + start, model.getPhonenumber());
    } else {
      statement.bindNull(12 + start);
    }
    if (model.getShowphonenumber() != null) {
      statement.bindString(13 + start, model.getShowphonenumber());
    } else {
      statement.bindNull(13 + start);
    }
    if (model.getObject() != null) {
      statement.bindString(14 + start, model.getObject());
    } else {
      statement.bindNull(14 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, CachePersonEntity model) {
    // The id takes placeholder 1 of getCompiledStatementQuery, and start 1 moves the other columns
    // to 2 through 15; for example object lands at 14 + 1 = 15, the last of the fifteen
    // placeholders.
    statement.bindLong(1 , model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, CachePersonEntity model) {
    // getColumnIndex returns -1 when the cursor lacks the column, as with a partial projection. A
    // missing or NULL column resets the field to null or 0 instead of keeping its old value, so a
    // reused model is fully overwritten.
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.setId( cursor.getInt(index_id));
    } else {
      model.setId( 0);
    }
    int index_username = cursor.getColumnIndex("username");
    if(index_username != -1 && !cursor.isNull(index_username)) {
      model.setUsername( cursor.getString(index_username));
    } else {
      model.setUsername(null);
    }
    int index_name = cursor.getColumnIndex("name");
    if(index_name != -1 && !cursor.isNull(index_name)) {
      model.setName( cursor.getString(index_name));
    } else {
      model.setName(null);
    }
    int index_sex = cursor.getColumnIndex("sex");
    if(index_sex != -1 && !cursor.isNull(index_sex)) {
      model.setSex( cursor.getString(index_sex));
    } else {
      model.setSex(null);
    }
    int index_posts = cursor.getColumnIndex("posts");
    if(index_posts != -1 && !cursor.isNull(index_posts)) {
      model.setPosts( cursor.getString(index_posts));
    } else {
      model.setPosts(null);
    }
    int index_sort = cursor.getColumnIndex("sort");
    if(index_sort != -1 && !cursor.isNull(index_sort)) {
      // sort is read with getFloat; when it is missing or NULL it falls back to 0.
      model.setSort( cursor.getFloat(index_sort));
    } else {
      model.setSort( 0);
    }
    int index_pyshortname = cursor.getColumnIndex("pyshortname");
    if(index_pyshortname != -1 && !cursor.isNull(index_pyshortname)) {
      model.setPyshortname( cursor.getString(index_pyshortname));
    } else {
      model.setPyshortname(null);
    }
    int index_status = cursor.getColumnIndex("status");
    if(index_status != -1 && !cursor.isNull(index_status)) {
      model.setStatus( cursor.getString(index_status));
    } else {
      model.setStatus(null);
    }
    int index_pyname = cursor.getColumnIndex("pyname");
    if(index_pyname != -1 && !cursor.isNull(index_pyname)) {
      model.setPyname( cursor.getString(index_pyname));
    } else {
      model.setPyname(null);
    }
    int index_org_id = cursor.getColumnIndex("org_id");
    if(index_org_id != -1 && !cursor.isNull(index_org_id)) {
      model.setOrg_id( cursor.getString(index_org_id));
    } else {
      model.setOrg_id(null);
    }
    int index_group_id = cursor.getColumnIndex("group_id");
    if(index_group_id != -1 && !cursor.isNull(index_group_id)) {
      model.setGroup_id( cursor.getString(index_group_id));
    } else {
      model.setGroup_id(null);
    }
    int index_test = cursor.getColumnIndex("test");
    if(index_test != -1 && !cursor.isNull(index_test)) {
      model.setTest( cursor.getString(index_test));
    } else {
      model.setTest(null);
    }
    int index_phonenumber = cursor.getColumnIndex("phonenumber");
    if(index_phonenumber != -1 && !cursor.isNull(index_phonenumber)) {
      model.setPhonenumber( cursor.getString(index_phonenumber));
    } else {
      model.setPhonenumber(null);
    }
    int index_showphonenumber = cursor.getColumnIndex("showphonenumber");
    if(index_showphonenumber != -1 && !cursor.isNull(index_showphonenumber)) {
      model.setShowphonenumber( cursor.getString(index_showphonenumber));
    } else {
      model.setShowphonenumber(null);
    }
    int index_object = cursor.getColumnIndex("object");
    if(index_object != -1 && !cursor.isNull(index_object)) {
      model.setObject( cursor.getString(index_object));
    } else {
      model.setObject(null);
    }
  }

  @Override
  public final boolean exists(CachePersonEntity model) {
    // The && short-circuits, so an id of 0 (a model never inserted, or one loaded without an id)
    // counts as absent with no query run. Otherwise it counts rows that match the primary-key
    // clause.
    return model.getId() > 0 && new Select(Method.count()).from(CachePersonEntity.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(CachePersonEntity model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The primary key is the single id column, so the clause is one equality on it.
    clause.and(CachePersonEntity_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final CachePersonEntity newInstance() {
    return new CachePersonEntity();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return CachePersonEntity_Table.getProperty(name);
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Names the column whose generated value feeds updateAutoIncrement after an insert.
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // A full-row insert that includes id, with fifteen placeholders in the order that
    // bindToStatement binds them.
    return "INSERT INTO `CachePersonEntity`(`id`,`username`,`name`,`sex`,`posts`,`sort`,`pyshortname`,`status`,`pyname`,`org_id`,`group_id`,`test`,`phonenumber`,`showphonenumber`,`object`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against an existing table without error, but it will not add or
    // change columns on a table that already exists.
    return "CREATE TABLE IF NOT EXISTS `CachePersonEntity`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`username` TEXT,`name` TEXT,`sex` TEXT,`posts` TEXT,`sort` REAL,`pyshortname` TEXT,`status` TEXT,`pyname` TEXT,`org_id` TEXT,`group_id` TEXT,`test` TEXT,`phonenumber` TEXT,`showphonenumber` TEXT,`object` TEXT);";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out id so AUTOINCREMENT assigns it; its fourteen placeholders match
    // bindToInsertStatement called with start 0.
    return "INSERT INTO `CachePersonEntity`(`username`,`name`,`sex`,`posts`,`sort`,`pyshortname`,`status`,`pyname`,`org_id`,`group_id`,`test`,`phonenumber`,`showphonenumber`,`object`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    // The name is returned already backtick-quoted, so it can go straight into SQL text.
    return "`CachePersonEntity`";
  }
}
