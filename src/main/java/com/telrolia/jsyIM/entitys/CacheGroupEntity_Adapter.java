/*
 * Maps CacheGroupEntity objects to and from rows of the CacheGroupEntity SQLite table through
 * DBFlow's ModelAdapter contract. Writes go through bindToInsertValues for ContentValues or
 * bindToInsertStatement for positional statement arguments, and reads go through loadFromCursor.
 * All three handle the same nine columns in the order of the SQL strings at the end of the class.
 * A row is identified by the text id column alone: getPrimaryConditionClause builds that match and
 * exists counts rows against it. Column property objects and their order come from
 * CacheGroupEntity_Table, so both classes must agree on column names and order.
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
 * <p>
 * DBFlow adapter that reads {@link CacheGroupEntity} from a {@link android.database.Cursor} and binds its values
 * to {@link android.content.ContentValues} and {@link DatabaseStatement}.
 */
public final class CacheGroupEntity_Adapter extends ModelAdapter<CacheGroupEntity> {

    /**
     * The holder argument is not kept; the adapter has no fields, so its behaviour depends only on
     * the model passed to each call.
     */
    public CacheGroupEntity_Adapter(DatabaseHolder databaseHolder) {
    }

    @Override
    public final Class<CacheGroupEntity> getModelClass() {
        return CacheGroupEntity.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        // Delegating keeps one column order shared with the table class: id, organization_id,
        // name, parentid, sort, pyshortname, pyname, number, object.
        return CacheGroupEntity_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, CacheGroupEntity model) {
        // Each nullable text column writes an explicit NULL instead of leaving the key out, so an
        // update built from these values clears a column whose getter returns null rather than
        // keeping the old stored text.
        if (model.getId() != null) {
            contentValues.put(CacheGroupEntity_Table.id.getCursorKey(), model.getId());
        } else {
            contentValues.putNull(CacheGroupEntity_Table.id.getCursorKey());
        }

        if (model.getOrganization_id() != null) {
            contentValues.put(CacheGroupEntity_Table.organization_id.getCursorKey(), model.getOrganization_id());
        } else {
            contentValues.putNull(CacheGroupEntity_Table.organization_id.getCursorKey());
        }

        if (model.getName() != null) {
            contentValues.put(CacheGroupEntity_Table.name.getCursorKey(), model.getName());
        } else {
            contentValues.putNull(CacheGroupEntity_Table.name.getCursorKey());
        }

        if (model.getParentid() != null) {
            contentValues.put(CacheGroupEntity_Table.parentid.getCursorKey(), model.getParentid());
        } else {
            contentValues.putNull(CacheGroupEntity_Table.parentid.getCursorKey());
        }

        // sort has no null branch and is always written as a number; loadFromCursor turns a stored
        // NULL back into 0, so through this adapter the column never comes back as null.
        contentValues.put(CacheGroupEntity_Table.sort.getCursorKey(), model.getSort());

        if (model.getPyshortname() != null) {
            contentValues.put(CacheGroupEntity_Table.pyshortname.getCursorKey(), model.getPyshortname());
        } else {
            contentValues.putNull(CacheGroupEntity_Table.pyshortname.getCursorKey());
        }

        if (model.getPyname() != null) {
            contentValues.put(CacheGroupEntity_Table.pyname.getCursorKey(), model.getPyname());
        } else {
            contentValues.putNull(CacheGroupEntity_Table.pyname.getCursorKey());
        }

        if (model.getNumber() != null) {
            contentValues.put(CacheGroupEntity_Table.number.getCursorKey(), model.getNumber());
        } else {
            contentValues.putNull(CacheGroupEntity_Table.number.getCursorKey());
        }

        if (model.getObject() != null) {
            contentValues.put(CacheGroupEntity_Table.object.getCursorKey(), model.getObject());
        } else {
            contentValues.putNull(CacheGroupEntity_Table.object.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, CacheGroupEntity model) {
        // The id here is a plain text key that the model supplies, so it is already among the
        // insert values and an update needs no extra id step.
        bindToInsertValues(contentValues, model);
    }

    /**
     * Binds nine parameters at positions start+1 through start+9, in the column order of the
     * INSERT strings; start shifts the whole block past any arguments the caller bound first. With
     * start 0, id goes to 1, sort to 5 and object to 9.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, CacheGroupEntity model, int start) {
        if (model.getId() != null) {
            databaseStatement.bindString(1 + start, model.getId());
        } else {
            databaseStatement.bindNull(1 + start);
        }

        if (model.getOrganization_id() != null) {
            databaseStatement.bindString(2 + start, model.getOrganization_id());
        } else {
            databaseStatement.bindNull(2 + start);
        }

        if (model.getName() != null) {
            databaseStatement.bindString(3 + start, model.getName());
        } else {
            databaseStatement.bindNull(3 + start);
        }

        if (model.getParentid() != null) {
            databaseStatement.bindString(4 + start, model.getParentid());
        } else {
            databaseStatement.bindNull(4 + start);
        }

        // The statement only binds long, double, string or null, so the sort value is widened to
        // double, which suits the REAL column.
        databaseStatement.bindDouble(5 + start, model.getSort());

        if (model.getPyshortname() != null) {
            databaseStatement.bindString(6 + start, model.getPyshortname());
        } else {
            databaseStatement.bindNull(6 + start);
        }

        if (model.getPyname() != null) {
            databaseStatement.bindString(7 + start, model.getPyname());
        } else {
            databaseStatement.bindNull(7 + start);
        }

        if (model.getNumber() != null) {
            databaseStatement.bindString(8 + start, model.getNumber());
        } else {
            databaseStatement.bindNull(8 + start);
        }

        if (model.getObject() != null) {
            databaseStatement.bindString(9 + start, model.getObject());
        } else {
            databaseStatement.bindNull(9 + start);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, CacheGroupEntity model) {
        // Offset 0 is enough because id is already the first of the nine insert columns and needs
        // no separate leading bind.
        bindToInsertStatement(databaseStatement, model, 0);
    }

    @Override
    public final void loadFromCursor(Cursor cursor, CacheGroupEntity model) {
        // Each column is found by name, so a cursor from a narrower projection still loads; a
        // missing column (index -1) or a NULL value resets the field to null, overwriting whatever
        // a reused model held.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.setId(cursor.getString(index_id));
        } else {
            model.setId(null);
        }

        int index_organization_id = cursor.getColumnIndex("organization_id");
        if (index_organization_id != -1 && !cursor.isNull(index_organization_id)) {
            model.setOrganization_id(cursor.getString(index_organization_id));
        } else {
            model.setOrganization_id(null);
        }

        int index_name = cursor.getColumnIndex("name");
        if (index_name != -1 && !cursor.isNull(index_name)) {
            model.setName(cursor.getString(index_name));
        } else {
            model.setName(null);
        }

        int index_parentid = cursor.getColumnIndex("parentid");
        if (index_parentid != -1 && !cursor.isNull(index_parentid)) {
            model.setParentid(cursor.getString(index_parentid));
        } else {
            model.setParentid(null);
        }

        int index_sort = cursor.getColumnIndex("sort");
        if (index_sort != -1 && !cursor.isNull(index_sort)) {
            // getFloat reads the REAL column back as a float; if the column is absent or NULL the
            // field becomes 0 rather than keeping its old value.
            model.setSort(cursor.getFloat(index_sort));
        } else {
            model.setSort(0);
        }

        int index_pyshortname = cursor.getColumnIndex("pyshortname");
        if (index_pyshortname != -1 && !cursor.isNull(index_pyshortname)) {
            model.setPyshortname(cursor.getString(index_pyshortname));
        } else {
            model.setPyshortname(null);
        }

        int index_pyname = cursor.getColumnIndex("pyname");
        if (index_pyname != -1 && !cursor.isNull(index_pyname)) {
            model.setPyname(cursor.getString(index_pyname));
        } else {
            model.setPyname(null);
        }

        int index_number = cursor.getColumnIndex("number");
        if (index_number != -1 && !cursor.isNull(index_number)) {
            model.setNumber(cursor.getString(index_number));
        } else {
            model.setNumber(null);
        }

        int index_object = cursor.getColumnIndex("object");
        if (index_object != -1 && !cursor.isNull(index_object)) {
            model.setObject(cursor.getString(index_object));
        } else {
            model.setObject(null);
        }
    }

    @Override
    public final boolean exists(CacheGroupEntity model) {
        // There is no guard on the id before querying, so every call runs a COUNT over rows whose
        // id equals the model's id; any count above zero means the row exists.
        return new Select(Method.count()).from(CacheGroupEntity.class).where(getPrimaryConditionClause(model)).count() > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(CacheGroupEntity model) {
        // The primary key is only id, so the clause holds a single equality; it is the row match
        // that exists relies on.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(CacheGroupEntity_Table.id.eq(model.getId()));
        return clause;
    }


    @Override
    public final CacheGroupEntity newInstance() {
        return new CacheGroupEntity();
    }

    @Override
    public final BaseProperty getProperty(String s) {
        return CacheGroupEntity_Table.getProperty(s);
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Same nine columns and order as the insert query; bindToStatement fills it using offset
        // 0.
        return "INSERT INTO `CacheGroupEntity`(`id`,`organization_id`,`name`,`parentid`,`sort`,`pyshortname`,`pyname`,`number`,`object`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // id is a TEXT primary key filled from the model, not generated by the database, and IF
        // NOT EXISTS makes running this again on an existing table do nothing.
        return "CREATE TABLE IF NOT EXISTS `CacheGroupEntity`(`id` TEXT,`organization_id` TEXT,`name` TEXT,`parentid` TEXT,`sort` REAL,`pyshortname` TEXT,`pyname` TEXT,`number` TEXT,`object` TEXT, PRIMARY KEY(`id`));";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Lists id first, matching parameter 1 of bindToInsertStatement with start 0.
        return "INSERT INTO `CacheGroupEntity`(`id`,`organization_id`,`name`,`parentid`,`sort`,`pyshortname`,`pyname`,`number`,`object`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getTableName() {
        // Backtick-quoted, matching how the table is written in the SQL strings above.
        return "`CacheGroupEntity`";
    }
}
