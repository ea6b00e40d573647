/*
 * Maps GroupEntity objects to and from rows of the `GroupEntity` table under DBFlow's ModelAdapter
 * contract. The ContentValues write path through bindToInsertValues, the prepared-statement path
 * through bindToInsertStatement, and the read path loadFromCursor all walk the same nine columns.
 * They follow the order of GroupEntity_Table and the INSERT string. The id column alone is the
 * primary key, so exists and getPrimaryConditionClause both rest on id equality. sort is the one
 * numeric column, stored as REAL; the other eight are TEXT and may be null.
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

public final class GroupEntity_Adapter extends ModelAdapter<GroupEntity> {

  /**
   * Creates an instance of adapter with the specified {@link DatabaseHolder}
   */
  public GroupEntity_Adapter(DatabaseHolder holder) {
  }

  @Override
  public final Class<GroupEntity> getModelClass() {
    return GroupEntity.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return GroupEntity_Table.getAllColumnProperties();
  }

  /**
   * Each nullable field that is null is put as an explicit NULL, so all nine keys are always
   * present in values.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, GroupEntity model) {
    if (model.getId() != null) {
      values.put(GroupEntity_Table.id.getCursorKey(), model.getId());
    } else {
      values.putNull(GroupEntity_Table.id.getCursorKey());
    }

    if (model.getOrganization_id() != null) {
      values.put(GroupEntity_Table.organization_id.getCursorKey(), model.getOrganization_id());
    } else {
      values.putNull(GroupEntity_Table.organization_id.getCursorKey());
    }

    if (model.getName() != null) {
      values.put(GroupEntity_Table.name.getCursorKey(), model.getName());
    } else {
      values.putNull(GroupEntity_Table.name.getCursorKey());
    }

    if (model.getParentid() != null) {
      values.put(GroupEntity_Table.parentid.getCursorKey(), model.getParentid());
    } else {
      values.putNull(GroupEntity_Table.parentid.getCursorKey());
    }

    // sort is put with no null check, so it always carries a number.
    values.put(GroupEntity_Table.sort.getCursorKey(), model.getSort());
    if (model.getPyshortname() != null) {
      values.put(GroupEntity_Table.pyshortname.getCursorKey(), model.getPyshortname());
    } else {
      values.putNull(GroupEntity_Table.pyshortname.getCursorKey());
    }

    if (model.getPyname() != null) {
      values.put(GroupEntity_Table.pyname.getCursorKey(), model.getPyname());
    } else {
      values.putNull(GroupEntity_Table.pyname.getCursorKey());
    }

    if (model.getNumber() != null) {
      values.put(GroupEntity_Table.number.getCursorKey(), model.getNumber());
    } else {
      values.putNull(GroupEntity_Table.number.getCursorKey());
    }

    if (model.getObject() != null) {
      values.put(GroupEntity_Table.object.getCursorKey(), model.getObject());
    } else {
      values.putNull(GroupEntity_Table.object.getCursorKey());
    }

  }

  /**
   * Uses the same content as an insert, so id, the key column, is included.
   */
  @Override
  public final void bindToContentValues(ContentValues values, GroupEntity model) {
    bindToInsertValues(values, model);
  }

  /**
   * Binds the nine placeholders at 1-based indexes offset by start. Start 0 puts id at 1 and
   * object at 9; start 5 puts them at 6 and 14. The order must match getInsertStatementQuery.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GroupEntity model,
      int start) {
    if (model.getId() != null) {
      statement.bindString(1 + start, model.getId());
    } else {
      statement.bindNull(1 + start);
    }

    if (model.getOrganization_id() != null) {
      statement.bindString(2 + start, model.getOrganization_id());
    } else {
      statement.bindNull(2 + start);
    }

    if (model.getName() != null) {
      statement.bindString(3 + start, model.getName());
    } else {
      statement.bindNull(3 + start);
    }

    if (model.getParentid() != null) {
      statement.bindString(4 + start, model.getParentid());
    } else {
      statement.bindNull(4 + start);
    }

    // The float sort value is widened to double for the REAL column, and loadFromCursor narrows it
    // back with getFloat. A value such as 2.5 therefore comes back unchanged.
    statement.bindDouble(5 + start, model.getSort());
    if (model.getPyshortname() != null) {
      statement.bindString(6 + start, model.getPyshortname());
    } else {
      statement.bindNull(6 + start);
    }

    if (model.getPyname() != null) {
      statement.bindString(7 + start, model.getPyname());
    } else {
      statement.bindNull(7 + start);
    }

    if (model.getNumber() != null) {
      statement.bindString(8 + start, model.getNumber());
    } else {
      statement.bindNull(8 + start);
    }

    if (model.getObject() != null) {
      statement.bindString(9 + start, model.getObject());
    } else {
      statement.bindNull(9 + start);
    }

  }

  /**
   * Uses offset 0, the layout that a statement built from getInsertStatementQuery expects.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, GroupEntity model) {
    bindToInsertStatement(statement, model, 0);
  }

  /**
   * Looks each column up by name, so the cursor can carry any subset of the columns in any order.
   * A missing column (index -1) or SQL NULL sets the field to null, overwriting whatever a reused
   * model held.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, GroupEntity model) {
    int idIndex = cursor.getColumnIndex("id");
    if (idIndex != -1 && !cursor.isNull(idIndex)) {
      model.setId(cursor.getString(idIndex));
    } else {
      model.setId(null);
    }

    int organization_idIndex = cursor.getColumnIndex("organization_id");
    if (organization_idIndex != -1 && !cursor.isNull(organization_idIndex)) {
      model.setOrganization_id(cursor.getString(organization_idIndex));
    } else {
      model.setOrganization_id(null);
    }

    int nameIndex = cursor.getColumnIndex("name");
    if (nameIndex != -1 && !cursor.isNull(nameIndex)) {
      model.setName(cursor.getString(nameIndex));
    } else {
      model.setName(null);
    }

    int parentidIndex = cursor.getColumnIndex("parentid");
    if (parentidIndex != -1 && !cursor.isNull(parentidIndex)) {
      model.setParentid(cursor.getString(parentidIndex));
    } else {
      model.setParentid(null);
    }

    // sort defaults to 0f when the column is NULL or missing, so that case cannot be told apart
    // from a stored 0.
    int sortIndex = cursor.getColumnIndex("sort");
    if (sortIndex != -1 && !cursor.isNull(sortIndex)) {
      model.setSort(cursor.getFloat(sortIndex));
    } else {
      model.setSort(0f);
    }

    int pyshortnameIndex = cursor.getColumnIndex("pyshortname");
    if (pyshortnameIndex != -1 && !cursor.isNull(pyshortnameIndex)) {
      model.setPyshortname(cursor.getString(pyshortnameIndex));
    } else {
      model.setPyshortname(null);
    }

    int pynameIndex = cursor.getColumnIndex("pyname");
    if (pynameIndex != -1 && !cursor.isNull(pynameIndex)) {
      model.setPyname(cursor.getString(pynameIndex));
    } else {
      model.setPyname(null);
    }

    int numberIndex = cursor.getColumnIndex("number");
    if (numberIndex != -1 && !cursor.isNull(numberIndex)) {
      model.setNumber(cursor.getString(numberIndex));
    } else {
      model.setNumber(null);
    }

    int objectIndex = cursor.getColumnIndex("object");
    if (objectIndex != -1 && !cursor.isNull(objectIndex)) {
      model.setObject(cursor.getString(objectIndex));
    } else {
      model.setObject(null);
    }

  }

  /**
   * Counts rows whose id equals the model's id and returns true for any count above zero.
   */
  @Override
  public final boolean exists(GroupEntity model) {
    return new Select(Method.count()).from(GroupEntity.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  /**
   * Holds a single id condition, matching PRIMARY KEY(`id`) in getCreationQuery.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(GroupEntity model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(GroupEntity_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final GroupEntity newInstance() {
    return new GroupEntity();
  }

  @Override
  public final BaseProperty getProperty(String key) {
    return GroupEntity_Table.getProperty(key);
  }

  /**
   * Returns the same SQL as getInsertStatementQuery, with nine placeholders in bind order.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `GroupEntity`(`id`,`organization_id`,`name`,`parentid`,`sort`,`pyshortname`,`pyname`,`number`,`object`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  /**
   * IF NOT EXISTS leaves an existing table as it is, even if its columns differ from this list.
   * sort is REAL and every other column is TEXT.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `GroupEntity`(`id` TEXT,`organization_id` TEXT,`name` TEXT,`parentid` TEXT,`sort` REAL,`pyshortname` TEXT,`pyname` TEXT,`number` TEXT,`object` TEXT, PRIMARY KEY(`id`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `GroupEntity`(`id`,`organization_id`,`name`,`parentid`,`sort`,`pyshortname`,`pyname`,`number`,`object`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Backticks are included so the name can be placed straight into SQL.
   */
  @Override
  public final String getTableName() {
    return "`GroupEntity`";
  }

}
