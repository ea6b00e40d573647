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
 * @desc 群成员信息表
 */

public final class MemberEntity_Adapter extends ModelAdapter<MemberEntity> {
    /**
     * Creates an instance of the adapter.
     *
     * @param holder The database holder; not used here.
     */
    public MemberEntity_Adapter(DatabaseHolder holder) {
    }

    /**
     * @return The {@link Class} that this class adapts.
     */
    @Override
    public final Class<MemberEntity> getModelClass() {
        return MemberEntity.class;
    }

    @Override
    public final void updateAutoIncrement(MemberEntity model, Number id) {
        // The model keeps its id as an int, so the generated key is narrowed with intValue.
        model.setId(id.intValue());
    }

    /**
     * @return The auto-incrementing primary key value.
     */
    @Override
    public final Number getAutoIncrementingId(MemberEntity model) {
        return model.getId();
    }

    /**
     * @return Name of the auto-incrementing primary key column.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    /**
     * @return An array of column properties for the table this adapter object is associated with.
     */
    @Override
    public final IProperty[] getAllColumnProperties() {
        return MemberEntity_Table.getAllColumnProperties();
    }

    /**
     * Binds the values of the {@link MemberEntity} model, except the id, to that of the {@link ContentValues} object.
     *
     * @param values The content values to bind to. Cannot be null
     * @param model  The model object to load values from.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, MemberEntity model) {
        // The id is left out so the AUTOINCREMENT column assigns it on insert. Null fields are
        // written with putNull instead of being omitted, so an update built from these values
        // clears the column rather than keeping its old value.
        if (model.getOrgId() != null) {
            values.put(MemberEntity_Table.orgId.getCursorKey(), model.getOrgId());
        } else {
            values.putNull(MemberEntity_Table.orgId.getCursorKey());
        }

        if (model.getOrgName() != null) {
            values.put(MemberEntity_Table.orgName.getCursorKey(), model.getOrgName());
        } else {
            values.putNull(MemberEntity_Table.orgName.getCursorKey());
        }

        if (model.getAppId() != null) {
            values.put(MemberEntity_Table.appId.getCursorKey(), model.getAppId());
        } else {
            values.putNull(MemberEntity_Table.appId.getCursorKey());
        }

        if (model.getAppName() != null) {
            values.put(MemberEntity_Table.appName.getCursorKey(), model.getAppName());
        } else {
            values.putNull(MemberEntity_Table.appName.getCursorKey());
        }

        if (model.getGroupId() != null) {
            values.put(MemberEntity_Table.groupId.getCursorKey(), model.getGroupId());
        } else {
            values.putNull(MemberEntity_Table.groupId.getCursorKey());
        }

        if (model.getUsername() != null) {
            values.put(MemberEntity_Table.username.getCursorKey(), model.getUsername());
        } else {
            values.putNull(MemberEntity_Table.username.getCursorKey());
        }

        if (model.getOwnerId() != null) {
            values.put(MemberEntity_Table.ownerId.getCursorKey(), model.getOwnerId());
        } else {
            values.putNull(MemberEntity_Table.ownerId.getCursorKey());
        }

        if (model.getObjectId() != null) {
            values.put(MemberEntity_Table.objectId.getCursorKey(), model.getObjectId());
        } else {
            values.putNull(MemberEntity_Table.objectId.getCursorKey());
        }

    }

    @Override
    public final void bindToContentValues(ContentValues values, MemberEntity model) {
        // Unlike bindToInsertValues, the id is written here as well, ahead of the other columns.
        values.put(MemberEntity_Table.id.getCursorKey(), model.getId());
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, MemberEntity model, int start) {
        // Positions 1 to 8, shifted by start, follow the column order of getInsertStatementQuery.
        // Reordering a column here or in either INSERT string without changing the other binds
        // values to the wrong columns. A null field is bound as SQL NULL rather than skipped, so
        // every placeholder is always filled.
        if (model.getOrgId() != null) {
            statement.bindString(1 + start, model.getOrgId());
        } else {
            statement.bindNull(1 + start);
        }

        if (model.getOrgName() != null) {
            statement.bindString(2 + start, model.getOrgName());
        } else {
            statement.bindNull(2 + start);
        }

        if (model.getAppId() != null) {
            statement.bindString(3 + start, model.getAppId());
        } else {
            statement.bindNull(3 + start);
        }

        if (model.getAppName() != null) {
            statement.bindString(4 + start, model.getAppName());
        } else {
            statement.bindNull(4 + start);
        }

        if (model.getGroupId() != null) {
            statement.bindString(5 + start, model.getGroupId());
        } else {
            statement.bindNull(5 + start);
        }

        if (model.getUsername() != null) {
            statement.bindString(6 + start, model.getUsername());
        } else {
            statement.bindNull(6 + start);
        }

        if (model.getOwnerId() != null) {
            statement.bindString(7 + start, model.getOwnerId());
        } else {
            statement.bindNull(7 + start);
        }

        if (model.getObjectId() != null) {
            statement.bindString(8 + start, model.getObjectId());
        } else {
            statement.bindNull(8 + start);
        }

    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, MemberEntity model) {
        // The id fills placeholder 1 of getCompiledStatementQuery, so the other columns are bound
        // with an offset of 1. For example, orgId lands at 1 + 1 = 2 and objectId at 8 + 1 = 9,
        // which fills all nine placeholders.
        statement.bindLong(1, model.getId());
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void loadFromCursor(Cursor cursor, MemberEntity model) {
        // A column missing from the cursor (index -1) or holding NULL resets the field to 0 or
        // null. This way a reused model never keeps a value from an earlier row.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.setId(cursor.getInt(index_id));
        } else {
            model.setId(0);
        }

        int index_orgId = cursor.getColumnIndex("orgId");
        if (index_orgId != -1 && !cursor.isNull(index_orgId)) {
            model.setOrgId(cursor.getString(index_orgId));
        } else {
            model.setOrgId(null);
        }

        int index_orgName = cursor.getColumnIndex("orgName");
        if (index_orgName != -1 && !cursor.isNull(index_orgName)) {
            model.setOrgName(cursor.getString(index_orgName));
        } else {
            model.setOrgName(null);
        }

        int index_appId = cursor.getColumnIndex("appId");
        if (index_appId != -1 && !cursor.isNull(index_appId)) {
            model.setAppId(cursor.getString(index_appId));
        } else {
            model.setAppId(null);
        }

        int index_appName = cursor.getColumnIndex("appName");
        if (index_appName != -1 && !cursor.isNull(index_appName)) {
            model.setAppName(cursor.getString(index_appName));
        } else {
            model.setAppName(null);
        }

        int index_groupId = cursor.getColumnIndex("groupId");
        if (index_groupId != -1 && !cursor.isNull(index_groupId)) {
            model.setGroupId(cursor.getString(index_groupId));
        } else {
            model.setGroupId(null);
        }

        int index_username = cursor.getColumnIndex("username");
        if (index_username != -1 && !cursor.isNull(index_username)) {
            model.setUsername(cursor.getString(index_username));
        } else {
            model.setUsername(null);
        }

        int index_ownerId = cursor.getColumnIndex("ownerId");
        if (index_ownerId != -1 && !cursor.isNull(index_ownerId)) {
            model.setOwnerId(cursor.getString(index_ownerId));
        } else {
            model.setOwnerId(null);
        }

        int index_objectId = cursor.getColumnIndex("objectId");
        if (index_objectId != -1 && !cursor.isNull(index_objectId)) {
            model.setObjectId(cursor.getString(index_objectId));
        } else {
            model.setObjectId(null);
        }

    }

    @Override
    public final boolean exists(MemberEntity model) {
        // The id check short-circuits. An id of 0 or less, which loadFromCursor also sets when the
        // id is missing or NULL, returns false without running a query. Otherwise the row exists
        // when a COUNT matching its id is above zero.
        return model.getId() > 0 && new Select(Method.count()).from(MemberEntity.class).where(getPrimaryConditionClause(
                model)).count() > 0;
    }

    /**
     * @return SQL Query to create the table represented by this adapter.
     */
    @Override
    public final String getCreationQuery() {
        // Column order here, in getAllColumnProperties and in both INSERT queries must stay the
        // same. id is the only INTEGER column, and every other column is nullable TEXT.
        return "CREATE TABLE IF NOT EXISTS `MemberEntity`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`orgId` TEXT," +
                "`orgName` TEXT,`appId` TEXT,`appName` TEXT,`groupId` TEXT,`username` TEXT,`ownerId` TEXT," +
                "`objectId` TEXT);";
    }

    /**
     * Converts the model specified into an instance of {@link ConditionGroup} for purposes of querying by its primary
     * key.
     *
     * @param model The model to convert.
     * @return A new primary iCondition query.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(MemberEntity model) {
        ConditionGroup clause = ConditionGroup.clause();
        // id is the sole primary key, so this clause matches at most one row.
        clause.and(MemberEntity_Table.id.eq(model.getId()));
        return clause;
    }

    @Override
    public final MemberEntity newInstance() {
        return new MemberEntity();
    }

    /**
     * Retrieves the column wrapper specified here for the name specified.
     *
     * @param columnName The column name to retrieve.
     * @return The {@link BaseProperty}
     */
    @Override
    public final BaseProperty getProperty(String columnName) {
        return MemberEntity_Table.getProperty(columnName);
    }

    /**
     * Gets the name of the table associated with the model of this adapter, quoted with backticks.
     *
     * @return The quoted table name of the model.
     */
    @Override
    public final String getTableName() {
        return "`MemberEntity`";
    }

    /**
     * @return The query statement used to insert {@link MemberEntity} into the DB.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `MemberEntity`(`orgId`,`orgName`,`appId`,`appName`,`groupId`,`username`,`ownerId`," +
                "`objectId`) VALUES (?,?,?,?,?,?,?,?)";
    }

    /**
     * @return The query statement used to compile the INSERT statement including the id column.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `MemberEntity`(`id`,`orgId`,`orgName`,`appId`,`appName`,`groupId`,`username`," +
                "`ownerId`,`objectId`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

}
