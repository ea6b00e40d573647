/*
 * Defines the typed column properties of the CacheMemberEntity table and turns a column name into
 * the matching property. The adapter uses these fields as ContentValues keys and in its id
 * condition. PROPERTY_CONVERTER offers the same lookup to DBFlow's content-provider support.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * This is generated code. Please do not modify
 * <p>
 * Contains the {@link IProperty} column definitions for use in {@link CacheMemberEntity}.
 */
public final class CacheMemberEntity_Table {

    /**
     * Delegates to getProperty, so an unknown name throws here exactly as it does in a direct
     * lookup.
     */
    public final static BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String columnName) {
            return getProperty(columnName);
        }
    };
    /**
     * The autoincrement key, held as an IntProperty so the adapter's eq condition compares it as
     * an integer; all other columns are String properties.
     */
    public static final IntProperty id = new IntProperty(CacheMemberEntity.class, "id");

    public static final Property<String> orgId = new Property(CacheMemberEntity.class, "orgId");

    public static final Property<String> orgName = new Property(CacheMemberEntity.class, "orgName");

    public static final Property<String> appId = new Property(CacheMemberEntity.class, "appId");

    public static final Property<String> appName = new Property(CacheMemberEntity.class, "appName");

    public static final Property<String> groupId = new Property(CacheMemberEntity.class, "groupId");

    public static final Property<String> username = new Property(CacheMemberEntity.class, "username");

    public static final Property<String> ownerId = new Property(CacheMemberEntity.class, "ownerId");

    public static final Property<String> objectId = new Property(CacheMemberEntity.class, "objectId");

    public static final IProperty[] getAllColumnProperties() {
        // A new array is built on each call, and its order puts id first, matching
        // getCompiledStatementQuery and bindToStatement.
        return new IProperty[]{id, orgId, orgName, appId, appName, groupId, username, ownerId, objectId};
    }

    public static BaseProperty getProperty(String columnName) {
        // Wrapping in backticks lets "orgId" and "`orgId`" hit the same case; matching is
        // case-sensitive, so "orgid" falls through to the exception.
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
                // Failing loudly here stops a column name from another table being silently used
                // against this one.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
