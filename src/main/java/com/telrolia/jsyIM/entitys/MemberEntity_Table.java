/*
 * Declares one typed column handle per MemberEntity column and maps column names back to those
 * handles. The adapter reads the full array when it needs every column, while getProperty and the
 * content-provider converter both turn a name, quoted or not, into the same shared static
 * instance. Any name outside the nine columns fails.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * @desc 群成员信息表
 */

public final class MemberEntity_Table {
    /**
     * The only integer column; the adapter builds its id-equality primary-key condition from this
     * handle.
     */
    public static final IntProperty id = new IntProperty(MemberEntity.class, "id");

    public static final Property<String> orgId = new Property<String>(MemberEntity.class, "orgId");

    public static final Property<String> orgName = new Property<String>(MemberEntity.class, "orgName");

    public static final Property<String> appId = new Property<String>(MemberEntity.class, "appId");

    public static final Property<String> appName = new Property<String>(MemberEntity.class, "appName");

    public static final Property<String> groupId = new Property<String>(MemberEntity.class, "groupId");

    public static final Property<String> username = new Property<String>(MemberEntity.class, "username");

    public static final Property<String> ownerId = new Property<String>(MemberEntity.class, "ownerId");

    public static final Property<String> objectId = new Property<String>(MemberEntity.class, "objectId");

    /**
     * Resolves a column property from its name.
     */
    @SuppressWarnings("all")
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String propertyName) {
            // Delegates so that content-provider lookups follow the same quoting and failure rules
            // as getProperty.
            return MemberEntity_Table.getProperty(propertyName);
        }
    };

    /**
     * @return An array of all {@link IProperty} for this object.
     */
    public static final IProperty[] getAllColumnProperties() {
        // Order matches the creation and compiled insert statements: id first, then the eight text
        // columns. A new array is built on each call, so a caller that changes it does not affect
        // other callers.
        return new IProperty[]{id, orgId, orgName, appId, appName, groupId, username, ownerId, objectId};
    }

    public static BaseProperty getProperty(String columnName) {
        // Quoting first lets "orgId" and "`orgId`" reach the same case; for example, "username"
        // becomes "`username`" and returns the username handle.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`":
                return id;
            case "`orgId`":
                return orgId;
            case "`orgName`":
                return orgName;
            case "`appId`":
                return appId;
            case "`appName`":
                return appName;
            case "`groupId`":
                return groupId;
            case "`username`":
                return username;
            case "`ownerId`":
                return ownerId;
            case "`objectId`":
                return objectId;
            default:
                // An unknown name, including a column from another table, throws instead of
                // returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct " +
                        "table's column");
        }
    }
}
