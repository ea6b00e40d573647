/*
 * Defines the typed column properties of the CacheGroupEntity table and turns a column name into
 * the matching property. The adapter uses these fields as ContentValues keys and in query
 * conditions. PROPERTY_CONVERTER exposes the same name lookup to DBFlow's content-provider
 * support.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.FloatProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * This is generated code. Please do not modify
 * <p>
 * Contains the {@link IProperty} column definitions for use in {@link CacheGroupEntity}.
 */
public final class CacheGroupEntity_Table {

    /**
     * Delegates to getProperty, so an unknown column name throws the same IllegalArgumentException
     * here as in a direct lookup.
     */
    public final static BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String columnName) {
            return getProperty(columnName);
        }
    };
    /**
     * The primary-key column, typed String to match its TEXT declaration.
     */
    public static final Property<String> id = new Property(CacheGroupEntity.class, "id");

    public static final Property<String> organization_id = new Property(CacheGroupEntity.class, "organization_id");

    public static final Property<String> name = new Property(CacheGroupEntity.class, "name");

    public static final Property<String> parentid = new Property(CacheGroupEntity.class, "parentid");

    /**
     * sort is the only numeric column, hence a FloatProperty; every other column is a String
     * property.
     */
    public static final FloatProperty sort = new FloatProperty(CacheGroupEntity.class, "sort");

    public static final Property<String> pyshortname = new Property(CacheGroupEntity.class, "pyshortname");

    public static final Property<String> pyname = new Property(CacheGroupEntity.class, "pyname");

    public static final Property<String> number = new Property(CacheGroupEntity.class, "number");

    public static final Property<String> object = new Property(CacheGroupEntity.class, "object");

    public static final IProperty[] getAllColumnProperties() {
        // A fresh array is built on each call, so a caller that changes it does not disturb other
        // callers; the order matches the INSERT column list.
        return new IProperty[]{id, organization_id, name, parentid, sort, pyshortname, pyname, number, object};
    }

    public static BaseProperty getProperty(String columnName) {
        // Bare names are wrapped in backticks so that "id" and "`id`" both reach the same case;
        // the match stays case-sensitive, so "ID" becomes "`ID`" and falls to the default.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`":
                return id;
            case "`organization_id`":
                return organization_id;
            case "`name`":
                return name;
            case "`parentid`":
                return parentid;
            case "`sort`":
                return sort;
            case "`pyshortname`":
                return pyshortname;
            case "`pyname`":
                return pyname;
            case "`number`":
                return number;
            case "`object`":
                return object;
            default:
                // An unknown name raises an exception instead of returning null, so a mistyped
                // column fails at the lookup itself.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
