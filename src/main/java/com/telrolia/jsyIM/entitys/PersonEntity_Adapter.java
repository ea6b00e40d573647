/*
 * Maps PersonEntity objects to and from rows of a SQLite table through DBFlow's ModelAdapter
 * contract. Writes take two paths, ContentValues and positional statement bindings. Each path has
 * an insert variant that leaves out id, so AUTOINCREMENT assigns the key, and a full variant that
 * adds id first and then delegates to the insert variant. Reads fill an existing model from a
 * Cursor by column name. The column order in getAllColumnProperties, the SQL strings and the
 * binding positions must stay in step, because placeholders are matched by position.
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

public final class PersonEntity_Adapter extends ModelAdapter<PersonEntity> {

  public PersonEntity_Adapter(DatabaseHolder holder) {
  }

  @Override
  public final Class<PersonEntity> getModelClass() {
    return PersonEntity.class;
  }

  /**
   * Stores the key handed back after an insert, narrowed with intValue to the model's int id, so
   * getPrimaryConditionClause and exists can find the row again.
   */
  @Override
  public final void updateAutoIncrement(PersonEntity model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(PersonEntity model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return PersonEntity_Table.getAllColumnProperties();
  }

  /**
   * Fills every column except id, so an insert through these values lets AUTOINCREMENT choose the
   * key. Null strings are written with putNull rather than skipped, so an update through these
   * values sets the column to NULL instead of keeping its old content.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, PersonEntity model) {
    if (model.getUsername() != null) {
      values.put(PersonEntity_Table.username.getCursorKey(), model.getUsername());
    } else {
      values.putNull(PersonEntity_Table.username.getCursorKey());
    }
    if (model.getName() != null) {
      values.put(PersonEntity_Table.name.getCursorKey(), model.getName());
    } else {
      values.putNull(PersonEntity_Table.name.getCursorKey());
    }
    if (model.getSex() != null) {
      values.put(PersonEntity_Table.sex.getCursorKey(), model.getSex());
    } else {
      values.putNull(PersonEntity_Table.sex.getCursorKey());
    }
    if (model.getPosts() != null) {
      values.put(PersonEntity_Table.posts.getCursorKey(), model.getPosts());
    } else {
      values.putNull(PersonEntity_Table.posts.getCursorKey());
    }
    // sort has no null branch; loadFromCursor reads it with getFloat and defaults it to 0, so it
    // is always stored as a number.
    values.put(PersonEntity_Table.sort.getCursorKey(), model.getSort());
    if (model.getPyshortname() != null) {
      values.put(PersonEntity_Table.pyshortname.getCursorKey(), model.getPyshortname());
    } else {
      values.putNull(PersonEntity_Table.pyshortname.getCursorKey());
    }
    if (model.getStatus() != null) {
      values.put(PersonEntity_Table.status.getCursorKey(), model.getStatus());
    } else {
      values.putNull(PersonEntity_Table.status.getCursorKey());
    }
    if (model.getPyname() != null) {
      values.put(PersonEntity_Table.pyname.getCursorKey(), model.getPyname());
    } else {
      values.putNull(PersonEntity_Table.pyname.getCursorKey());
    }
    if (model.getOrg_id() != null) {
      values.put(PersonEntity_Table.org_id.getCursorKey(), model.getOrg_id());
    } else {
      values.putNull(PersonEntity_Table.org_id.getCursorKey());
    }
    if (model.getGroup_id() != null) {
      values.put(PersonEntity_Table.group_id.getCursorKey(), model.getGroup_id());
    } else {
      values.putNull(PersonEntity_Table.group_id.getCursorKey());
    }
    if (model.getTest() != null) {
      values.put(PersonEntity_Table.test.getCursorKey(), model.getTest());
    } else {
      values.putNull(PersonEntity_Table.test.getCursorKey());
    }
    if (model.getPhonenumber() != null) {
      values.put(PersonEntity_Table.phonenumber.getCursorKey(), model.getPhonenumber());
    } else {
      values.putNull(PersonEntity_Table.phonenumber.getCursorKey());
    }
    if (model.getShowphonenumber() != null) {
      values.put(PersonEntity_Table.showphonenumber.getCursorKey(), model.getShowphonenumber());
    } else {
      values.putNull(PersonEntity_Table.showphonenumber.getCursorKey());
    }
    if (model.getObject() != null) {
      values.put(PersonEntity_Table.object.getCursorKey(), model.getObject());
    } else {
      values.putNull(PersonEntity_Table.object.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, PersonEntity model) {
    // id is put ahead of the other columns so these values describe the whole row, key included,
    // which the insert-only variant cannot do.
    values.put(PersonEntity_Table.id.getCursorKey(), model.getId());
    bindToInsertValues(values, model);
  }

  /**
   * Binds the 14 non-id columns at positions 1+start to 14+start, in the order of
   * getInsertStatementQuery: with start 0, username lands on placeholder 1 and object on 14. Every
   * position is bound on each call, null strings with bindNull.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PersonEntity model,
      int start) {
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
    // sort is bound as a double to match the REAL column declared in getCreationQuery.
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
  public final void bindToStatement(DatabaseStatement statement, PersonEntity model) {
    // Binding id to placeholder 1 and then passing start 1 shifts the rest by one, so username
    // goes to 2 and object to 15, filling all 15 placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, PersonEntity model) {
    int columnIndex;
    columnIndex = cursor.getColumnIndex("id");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setId(cursor.getInt(columnIndex));
    } else {
      // An id of 0 marks the model as not stored, which makes exists return false without a query.
      model.setId(0);
    }
    columnIndex = cursor.getColumnIndex("username");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setUsername(cursor.getString(columnIndex));
    } else {
      model.setUsername(null);
    }
    columnIndex = cursor.getColumnIndex("name");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setName(cursor.getString(columnIndex));
    } else {
      model.setName(null);
    }
    columnIndex = cursor.getColumnIndex("sex");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setSex(cursor.getString(columnIndex));
    } else {
      model.setSex(null);
    }
    columnIndex = cursor.getColumnIndex("posts");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setPosts(cursor.getString(columnIndex));
    } else {
      model.setPosts(null);
    }
    columnIndex = cursor.getColumnIndex("sort");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setSort(cursor.getFloat(columnIndex));
    } else {
      model.setSort(0);
    }
    columnIndex = cursor.getColumnIndex("pyshortname");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setPyshortname(cursor.getString(columnIndex));
    } else {
      model.setPyshortname(null);
    }
    columnIndex = cursor.getColumnIndex("status");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setStatus(cursor.getString(columnIndex));
    } else {
      model.setStatus(null);
    }
    columnIndex = cursor.getColumnIndex("pyname");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setPyname(cursor.getString(columnIndex));
    } else {
      model.setPyname(null);
    }
    columnIndex = cursor.getColumnIndex("org_id");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setOrg_id(cursor.getString(columnIndex));
    } else {
      model.setOrg_id(null);
    }
    columnIndex = cursor.getColumnIndex("group_id");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setGroup_id(cursor.getString(columnIndex));
    } else {
      model.setGroup_id(null);
    }
    columnIndex = cursor.getColumnIndex("test");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setTest(cursor.getString(columnIndex));
    } else {
      model.setTest(null);
    }
    columnIndex = cursor.getColumnIndex("phonenumber");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setPhonenumber(cursor.getString(columnIndex));
    } else {
      model.setPhonenumber(null);
    }
    columnIndex = cursor.getColumnIndex("showphonenumber");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setShowphonenumber(cursor.getString(columnIndex));
    } else {
      model.setShowphonenumber(null);
    }
    columnIndex = cursor.getColumnIndex("object");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      model.setObject(cursor.getString(columnIndex));
    } else {
      model.setObject(null);
    }
  }

  @Override
  public final boolean exists(PersonEntity model) {
    // The id > 0 test short-circuits: a model with id 0 or below is reported absent with no
    // database round trip; otherwise a COUNT over rows matching the id decides.
    return model.getId() > 0 && new Select(Method.count()).from(PersonEntity.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(PersonEntity model) {
    ConditionGroup clause = ConditionGroup.clause();
    // id alone is the primary key, so this single equality selects at most one row.
    clause.and(PersonEntity_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final PersonEntity newInstance() {
    return new PersonEntity();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return PersonEntity_Table.getProperty(name);
  }

  @Override
  public final String getCreationQuery() {
    // The declared types line up with the Cursor getters in loadFromCursor: INTEGER for id, REAL
    // for sort, TEXT for every other column.
    return "CREATE TABLE IF NOT EXISTS `PersonEntity`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`username` TEXT,`name` TEXT,`sex` TEXT,`posts` TEXT,`sort` REAL,`pyshortname` TEXT,`status` TEXT,`pyname` TEXT,`org_id` TEXT,`group_id` TEXT,`test` TEXT,`phonenumber` TEXT,`showphonenumber` TEXT,`object` TEXT);";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Holds 15 placeholders, filled by position in bindToStatement with id first.
    return "INSERT INTO `PersonEntity`(`id`,`username`,`name`,`sex`,`posts`,`sort`,`pyshortname`,`status`,`pyname`,`org_id`,`group_id`,`test`,`phonenumber`,`showphonenumber`,`object`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id and has 14 placeholders, filled by bindToInsertStatement with start 0.
    return "INSERT INTO `PersonEntity`(`username`,`name`,`sex`,`posts`,`sort`,`pyshortname`,`status`,`pyname`,`org_id`,`group_id`,`test`,`phonenumber`,`showphonenumber`,`object`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    // Backticks quote the table name the same way the column names are quoted in the SQL strings
    // above.
    return "`" + "PersonEntity" + "`";
  }
}
