/*
 * Maps TribeEntity objects to and from rows of a SQLite table through DBFlow's ModelAdapter
 * contract. Writes go either through ContentValues keyed by column name or through a prepared
 * INSERT whose ten placeholders are bound by position. For that reason the column order in
 * bindToInsertStatement must match the INSERT strings near the end of the class. Reads go through
 * loadFromCursor, which looks each column up by name. Row identity rests on groupId alone:
 * getPrimaryConditionClause builds the WHERE clause that exists uses, and the CREATE TABLE text
 * declares the same key.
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

public final class TribeEntity_Adapter extends ModelAdapter<TribeEntity> {
    public TribeEntity_Adapter(DatabaseHolder holder) {
    }

    @Override
    public final Class<TribeEntity> getModelClass() {
        return TribeEntity.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        // Delegates to the table class so the column list is defined once; its order is the same
        // as the column order of the INSERT statements below.
        return TribeEntity_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues values, TribeEntity model) {
        // Each nullable field writes an explicit NULL rather than leaving the key out, so every
        // column key is present in values whether or not the field is set.
        if (model.getGroupId() != null) {
            values.put(TribeEntity_Table.groupId.getCursorKey(), model.getGroupId());
        } else {
            values.putNull(TribeEntity_Table.groupId.getCursorKey());
        }

        if (model.getAppId() != null) {
            values.put(TribeEntity_Table.appId.getCursorKey(), model.getAppId());
        } else {
            values.putNull(TribeEntity_Table.appId.getCursorKey());
        }

        if (model.getAppName() != null) {
            values.put(TribeEntity_Table.appName.getCursorKey(), model.getAppName());
        } else {
            values.putNull(TribeEntity_Table.appName.getCursorKey());
        }

        if (model.getUsername() != null) {
            values.put(TribeEntity_Table.username.getCursorKey(), model.getUsername());
        } else {
            values.putNull(TribeEntity_Table.username.getCursorKey());
        }

        if (model.getGroupName() != null) {
            values.put(TribeEntity_Table.groupName.getCursorKey(), model.getGroupName());
        } else {
            values.putNull(TribeEntity_Table.groupName.getCursorKey());
        }

        if (model.getGroupType() != null) {
            values.put(TribeEntity_Table.groupType.getCursorKey(), model.getGroupType());
        } else {
            values.putNull(TribeEntity_Table.groupType.getCursorKey());
        }

        // Unlike the string fields, memberTotal has no null branch and is stored as returned by
        // the getter.
        values.put(TribeEntity_Table.memberTotal.getCursorKey(), model.getMemberTotal());
        if (model.getOrgId() != null) {
            values.put(TribeEntity_Table.orgId.getCursorKey(), model.getOrgId());
        } else {
            values.putNull(TribeEntity_Table.orgId.getCursorKey());
        }

        if (model.getOrgName() != null) {
            values.put(TribeEntity_Table.orgName.getCursorKey(), model.getOrgName());
        } else {
            values.putNull(TribeEntity_Table.orgName.getCursorKey());
        }

        // createdAt is a nullable Long here, kept in an INTEGER column, so a null getter result
        // becomes SQL NULL.
        if (model.getCreatedAt() != null) {
            values.put(TribeEntity_Table.createdAt.getCursorKey(), model.getCreatedAt());
        } else {
            values.putNull(TribeEntity_Table.createdAt.getCursorKey());
        }

    }

    @Override
    public final void bindToContentValues(ContentValues values, TribeEntity model) {
        // Content values for any write are the same as the insert values, including the key column
        // groupId.
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, TribeEntity model, int start) {
        // Placeholders are 1-based and shifted by start: with start 0, groupId binds to index 1
        // and createdAt to 10, while start 10 would use 11 to 20. Index n here must stay the n-th
        // column in getInsertStatementQuery.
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

        // memberTotal is bound with bindLong, matching its INTEGER column, and has no null case.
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
            // createdAt is bound as a long to match its INTEGER column; a null value binds SQL
            // NULL at placeholder 10.
            statement.bindLong(10 + start, model.getCreatedAt());
        } else {
            statement.bindNull(10 + start);
        }

    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, TribeEntity model) {
        // Binding begins at offset 0, so the first column lands on placeholder 1.
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final void loadFromCursor(Cursor cursor, TribeEntity model) {
        // getColumnIndex returns -1 when the cursor lacks the column, for example with a partial
        // projection. A missing column and a NULL value both reset the field to null instead of
        // leaving the old value, so a reused model object carries no stale data.
        int index_groupId = cursor.getColumnIndex("groupId");
        if (index_groupId != -1 && !cursor.isNull(index_groupId)) {
            model.setGroupId(cursor.getString(index_groupId));
        } else {
            model.setGroupId(null);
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

        int index_username = cursor.getColumnIndex("username");
        if (index_username != -1 && !cursor.isNull(index_username)) {
            model.setUsername(cursor.getString(index_username));
        } else {
            model.setUsername(null);
        }

        int index_groupName = cursor.getColumnIndex("groupName");
        if (index_groupName != -1 && !cursor.isNull(index_groupName)) {
            model.setGroupName(cursor.getString(index_groupName));
        } else {
            model.setGroupName(null);
        }

        int index_groupType = cursor.getColumnIndex("groupType");
        if (index_groupType != -1 && !cursor.isNull(index_groupType)) {
            model.setGroupType(cursor.getString(index_groupType));
        } else {
            model.setGroupType(null);
        }

        int index_memberTotal = cursor.getColumnIndex("memberTotal");
        // memberTotal has no null state, so a missing or NULL column falls back to 0.
        if (index_memberTotal != -1 && !cursor.isNull(index_memberTotal)) {
            model.setMemberTotal(cursor.getInt(index_memberTotal));
        } else {
            model.setMemberTotal(0);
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

        int index_createdAt = cursor.getColumnIndex("createdAt");
        if (index_createdAt != -1 && !cursor.isNull(index_createdAt)) {
            // createdAt is read as a long and boxed; a missing or NULL column gives null, matching
            // how it is written.
            model.setCreatedAt(cursor.getLong(index_createdAt));
        } else {
            model.setCreatedAt(null);
        }

    }

    @Override
    public final boolean exists(TribeEntity model) {
        // Counts the rows that match the primary-key clause; any count above zero means a row with
        // this groupId is already stored.
        return new Select(Method.count()).from(TribeEntity.class).where(getPrimaryConditionClause(model)).count() > 0L;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(TribeEntity model) {
        ConditionGroup clause = ConditionGroup.clause();
        // Only groupId forms the key, matching PRIMARY KEY(`groupId`) in getCreationQuery; adding
        // a key column means changing both places.
        clause.and(TribeEntity_Table.groupId.eq(model.getGroupId()));
        return clause;
    }

    @Override
    public final TribeEntity newInstance() {
        return new TribeEntity();
    }

    @Override
    public final BaseProperty getProperty(String name) {
        return TribeEntity_Table.getProperty(name);
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Same text as getInsertStatementQuery; bindToInsertStatement binds its values by the
        // positions of these placeholders.
        return "INSERT INTO `TribeEntity`(`groupId`,`appId`,`appName`,`username`,`groupName`,`groupType`,`memberTotal`,`orgId`,`orgName`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes this a no-op on a database that already has the table, so editing
        // the columns here does not change a table that was created earlier.
        return "CREATE TABLE IF NOT EXISTS `TribeEntity`(`groupId` TEXT,`appId` TEXT,`appName` TEXT,`username` TEXT,`groupName` TEXT,`groupType` TEXT,`memberTotal` INTEGER,`orgId` TEXT,`orgName` TEXT,`createdAt` INTEGER, PRIMARY KEY(`groupId`));";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `TribeEntity`(`groupId`,`appId`,`appName`,`username`,`groupName`,`groupType`,`memberTotal`,`orgId`,`orgName`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getTableName() {
        // The name is backtick-quoted in the same way as the table name inside the SQL strings
        // above.
        return "`TribeEntity`";
    }
}
