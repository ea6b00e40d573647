/*
 * Declares one typed DBFlow property for each column of the `GroupEntity` table. The adapter uses
 * them for cursor keys, and they are also used to build query conditions. getAllColumnProperties
 * lists them in table order, and getProperty resolves a column name to its property, a lookup that
 * PROPERTY_CONVERTER hands to BaseContentProvider.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.FloatProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class GroupEntity_Table {
  /**
   * Delegates to getProperty, so an unknown name throws here too.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return getProperty(name);
    }
  };

  public static final Property<String> id = new Property<String>(GroupEntity.class, "id");

  public static final Property<String> organization_id = new Property<String>(GroupEntity.class, "organization_id");

  public static final Property<String> name = new Property<String>(GroupEntity.class, "name");

  public static final Property<String> parentid = new Property<String>(GroupEntity.class, "parentid");

  /**
   * sort is the only FloatProperty, matching its REAL column; the other properties hold text.
   */
  public static final FloatProperty sort = new FloatProperty(GroupEntity.class, "sort");

  public static final Property<String> pyshortname = new Property<String>(GroupEntity.class, "pyshortname");

  public static final Property<String> pyname = new Property<String>(GroupEntity.class, "pyname");

  public static final Property<String> number = new Property<String>(GroupEntity.class, "number");

  public static final Property<String> object = new Property<String>(GroupEntity.class, "object");

  /**
   * Builds a fresh array on each call, in INSERT column order.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id,organization_id,name,parentid,sort,pyshortname,pyname,number,object};
  }

  /**
   * Names pass through quoteIfNeeded before matching, so "name" and "`name`" both return name.
   * Matching is case-sensitive, and any other name throws IllegalArgumentException.
   */
  public static BaseProperty getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`organization_id`": {
        return organization_id;
      }
      case "`name`": {
        return name;
      }
      case "`parentid`": {
        return parentid;
      }
      case "`sort`": {
        return sort;
      }
      case "`pyshortname`": {
        return pyshortname;
      }
      case "`pyname`": {
        return pyname;
      }
      case "`number`": {
        return number;
      }
      case "`object`": {
        return object;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
