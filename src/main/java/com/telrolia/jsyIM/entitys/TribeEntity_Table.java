/*
 * Declares one typed property per column of the TribeEntity table, used to build queries and to
 * look columns up by name. getAllColumnProperties returns them in the table's insert order, and
 * getProperty resolves a column name to the same objects. PROPERTY_CONVERTER exposes that lookup
 * to a content provider.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class TribeEntity_Table {
    /**
     * Lets BaseContentProvider turn a column name into a property by delegating to getProperty, so
     * an unknown name throws there as well.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String name) {
            return TribeEntity_Table.getProperty(name);
        }
    };

    public static final Property<String> groupId = new Property<String>(TribeEntity.class, "groupId");

    public static final Property<String> appId = new Property<String>(TribeEntity.class, "appId");

    public static final Property<String> appName = new Property<String>(TribeEntity.class, "appName");

    public static final Property<String> username = new Property<String>(TribeEntity.class, "username");

    public static final Property<String> groupName = new Property<String>(TribeEntity.class, "groupName");

    public static final Property<String> groupType = new Property<String>(TribeEntity.class, "groupType");

    /**
     * memberTotal is the only IntProperty, matching its int handling in the adapter.
     */
    public static final IntProperty memberTotal = new IntProperty(TribeEntity.class, "memberTotal");

    public static final Property<String> orgId = new Property<String>(TribeEntity.class, "orgId");

    public static final Property<String> orgName = new Property<String>(TribeEntity.class, "orgName");

    /**
     * createdAt is typed Long to match the long value the adapter binds and reads.
     */
    public static final Property<Long> createdAt = new Property<Long>(TribeEntity.class, "createdAt");

    public static final IProperty[] getAllColumnProperties() {
        // A new array is built on each call. Its order must match the positional binding in the
        // adapter and the column list of the INSERT statement.
        return new IProperty[]{groupId,appId,appName,username,groupName,groupType,memberTotal,orgId,orgName,createdAt};
    }

    public static BaseProperty getProperty(String columnName) {
        // Quoting first means "orgName" and "`orgName`" both reach the same case and return
        // orgName.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`groupId`": {
                return groupId;
            }
            case "`appId`": {
                return appId;
            }
            case "`appName`": {
                return appName;
            }
            case "`username`": {
                return username;
            }
            case "`groupName`": {
                return groupName;
            }
            case "`groupType`": {
                return groupType;
            }
            case "`memberTotal`": {
                return memberTotal;
            }
            case "`orgId`": {
                return orgId;
            }
            case "`orgName`": {
                return orgName;
            }
            case "`createdAt`": {
                return createdAt;
            }
            default:
                // Any name outside these ten columns, including a column of another table, throws
                // here instead of returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
