/*
 * Maps CacheMemberEntity objects to and from the CacheMemberEntity table, whose integer id is
 * assigned by SQLite autoincrement. Insert binding covers only the eight non-id columns, so the
 * database picks the id, which DBFlow then passes back through updateAutoIncrement. Full binding
 * in bindToContentValues and bindToStatement puts id first and then the same eight columns. exists
 * treats an id of zero or less as a row not yet saved, and column properties come from
 * CacheMemberEntity_Table.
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
 * CacheMemberEntity的DBFlow适配器
 * <p>
 * 负责从{@link android.database.Cursor}读取实体，并将实体的值填充到{@link android.content.ContentValues}和{@link DatabaseStatement}
 * <p>
 * id为自增主键
 */
public final class CacheMemberEntity_Adapter extends ModelAdapter<CacheMemberEntity> {

    /**
     * The holder argument is not kept; the adapter has no fields of its own.
     */
    public CacheMemberEntity_Adapter(DatabaseHolder databaseHolder) {
    }

    @Override
    public final Class<CacheMemberEntity> getModelClass() {
        return CacheMemberEntity.class;
    }

    /**
     * Receives the row id the database assigned to a new insert and stores it on the model as an
     * int through intValue.
     */
    @Override
    public final void updateAutoIncrement(CacheMemberEntity model, Number id) {
        model.setId(id.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(CacheMemberEntity model) {
        // Returns the model's current int id, which is 0 for a model loaded from a row with no id
        // value.
        return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Must name the same column that the creation query declares as AUTOINCREMENT.
        return "id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return CacheMemberEntity_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, CacheMemberEntity model) {
        // id is not bound here, so a plain insert leaves it to the database; each nullable text
        // column writes an explicit NULL when its getter returns null.
        if (model.getOrgId() != null) {
            contentValues.put(CacheMemberEntity_Table.orgId.getCursorKey(), model.getOrgId());
        } else {
            contentValues.putNull(CacheMemberEntity_Table.orgId.getCursorKey());
        }

        if (model.getOrgName() != null) {
            contentValues.put(CacheMemberEntity_Table.orgName.getCursorKey(), model.getOrgName());
        } else {
            contentValues.putNull(CacheMemberEntity_Table.orgName.getCursorKey());
        }

        if (model.getAppId() != null) {
            contentValues.put(CacheMemberEntity_Table.appId.getCursorKey(), model.getAppId());
        } else {
            contentValues.putNull(CacheMemberEntity_Table.appId.getCursorKey());
        }

        if (model.getAppName() != null) {
            contentValues.put(CacheMemberEntity_Table.appName.getCursorKey(), model.getAppName());
        } else {
            contentValues.putNull(CacheMemberEntity_Table.appName.getCursorKey());
        }

        if (model.getGroupId() != null) {
            contentValues.put(CacheMemberEntity_Table.groupId.getCursorKey(), model.getGroupId());
        } else {
            contentValues.putNull(CacheMemberEntity_Table.groupId.getCursorKey());
        }

        if (model.getUsername() != null) {
            contentValues.put(CacheMemberEntity_Table.username.getCursorKey(), model.getUsername());
        } else {
            contentValues.putNull(CacheMemberEntity_Table.username.getCursorKey());
        }

        if (model.getOwnerId() != null) {
            contentValues.put(CacheMemberEntity_Table.ownerId.getCursorKey(), model.getOwnerId());
        } else {
            contentValues.putNull(CacheMemberEntity_Table.ownerId.getCursorKey());
        }

        if (model.getObjectId() != null) {
            contentValues.put(CacheMemberEntity_Table.objectId.getCursorKey(), model.getObjectId());
        } else {
            contentValues.putNull(CacheMemberEntity_Table.objectId.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, CacheMemberEntity model) {
        // The existing id is put first and the eight other columns follow, giving full row values
        // for an already saved model; for example id 7 yields the key id=7 plus the eight columns.
        contentValues.put(CacheMemberEntity_Table.id.getCursorKey(), model.getId());
        bindToInsertValues(contentValues, model);
    }

    /**
     * Binds eight parameters at start+1 through start+8 in the order orgId, orgName, appId,
     * appName, groupId, username, ownerId, objectId. With start 0 orgId is 1 and objectId 8; with
     * start 1 from bindToStatement they move to 2 and 9.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, CacheMemberEntity model, int start) {
        if (model.getOrgId() != null) {
            databaseStatement.bindString(1 + start, model.getOrgId());
        } else {
            databaseStatement.bindNull(1 + start);
        }

        if (model.getOrgName() != null) {
            databaseStatement.bindString(2 + start, model.getOrgName());
        } else {
            databaseStatement.bindNull(2 + start);
        }

        if (model.getAppId() != null) {
            databaseStatement.bindString(3 + start, model.getAppId());
        } else {
            databaseStatement.bindNull(3 + start);
        }

        if (model.getAppName() != null) {
            databaseStatement.bindString(4 + start, model.getAppName());
        } else {
            databaseStatement.bindNull(4 + start);
        }

        if (model.getGroupId() != null) {
            databaseStatement.bindString(5 + start, model.getGroupId());
        } else {
            databaseStatement.bindNull(5 + start);
        }

        if (model.getUsername() != null) {
            databaseStatement.bindString(6 + start, model.getUsername());
        } else {
            databaseStatement.bindNull(6 + start);
        }

        if (model.getOwnerId() != null) {
            databaseStatement.bindString(7 + start, model.getOwnerId());
        } else {
            databaseStatement.bindNull(7 + start);
        }

        if (model.getObjectId() != null) {
            databaseStatement.bindString(8 + start, model.getObjectId());
        } else {
            databaseStatement.bindNull(8 + start);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, CacheMemberEntity model) {
        // id takes position 1 and the rest shift by one, lining up with the nine placeholders of
        // getCompiledStatementQuery.
        databaseStatement.bindLong(1, model.getId());
        bindToInsertStatement(databaseStatement, model, 1);
    }

    @Override
    public final void loadFromCursor(Cursor cursor, CacheMemberEntity model) {
        // A missing or NULL id becomes 0, which exists then reads as a row not yet saved; the text
        // columns reset to null the same way.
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
    public final boolean exists(CacheMemberEntity model) {
        // The id test short-circuits, so a model with id 0 or less returns false without any
        // query; only a positive id runs the COUNT over matching rows.
        return model.getId() > 0
                && new Select(Method.count()).from(CacheMemberEntity.class)
                .where(getPrimaryConditionClause(model)).count() > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(CacheMemberEntity model) {
        ConditionGroup clause = ConditionGroup.clause();
        // The autoincrement id alone identifies a row, so the clause holds one integer equality.
        clause.and(CacheMemberEntity_Table.id.eq(model.getId()));
        return clause;
    }


    @Override
    public final CacheMemberEntity newInstance() {
        return new CacheMemberEntity();
    }

    @Override
    public final BaseProperty getProperty(String s) {
        return CacheMemberEntity_Table.getProperty(s);
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Includes id, unlike the insert query below, and pairs with bindToStatement, which binds
        // id at position 1.
        return "INSERT INTO `CacheMemberEntity`(`id`,`orgId`,`orgName`,`appId`,`appName`,`groupId`,`username`,`ownerId`,`objectId`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite assign each new id and not hand out again
        // the ids of deleted rows.
        return "CREATE TABLE IF NOT EXISTS `CacheMemberEntity`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`orgId` TEXT,`orgName` TEXT,`appId` TEXT,`appName` TEXT,`groupId` TEXT,`username` TEXT,`ownerId` TEXT,`objectId` TEXT);";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves id out so the database assigns it; the eight placeholders line up with
        // bindToInsertStatement at start 0.
        return "INSERT INTO `CacheMemberEntity`(`orgId`,`orgName`,`appId`,`appName`,`groupId`,`username`,`ownerId`,`objectId`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getTableName() {
        // Backtick-quoted, matching how the table is written in the SQL strings above.
        return "`CacheMemberEntity`";
    }
}
