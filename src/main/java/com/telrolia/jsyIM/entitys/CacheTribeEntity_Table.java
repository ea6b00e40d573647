/*
 * Holds one typed DBFlow property for each column of the `CacheTribeEntity` table. The adapter
 * uses these properties for cursor keys, and queries use them for conditions such as
 * groupId.eq(...). getAllColumnProperties lists them in the table's column order, and getProperty
 * maps a column name back to its property. PROPERTY_CONVERTER exposes that lookup to
 * BaseContentProvider.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class CacheTribeEntity_Table {
  /**
   * Delegates to getProperty, so an unknown name throws here as well.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return getProperty(name);
    }
  };

  public static final Property<String> groupId = new Property<String>(CacheTribeEntity.class, "groupId");

  public static final Property<String> appId = new Property<String>(CacheTribeEntity.class, "appId");

  public static final Property<String> appName = new Property<String>(CacheTribeEntity.class, "appName");

  public static final Property<String> username = new Property<String>(CacheTribeEntity.class, "username");

  public static final Property<String> groupName = new Property<String>(CacheTribeEntity.class, "groupName");

  public static final Property<String> groupType = new Property<String>(CacheTribeEntity.class, "groupType");

  /**
   * memberTotal is an IntProperty, matching its INTEGER column. createdAt, also INTEGER, is a
   * plain Property<Long>.
   */
  public static final IntProperty memberTotal = new IntProperty(CacheTribeEntity.class, "memberTotal");

  public static final Property<String> orgId = new Property<String>(CacheTribeEntity.class, "orgId");

  public static final Property<String> orgName = new Property<String>(CacheTribeEntity.class, "orgName");

  public static final Property<Long> createdAt = new Property<Long>(CacheTribeEntity.class, "createdAt");

  /**
   * Builds a new array on each call, in the INSERT column order, so a caller can modify its copy
   * without affecting other callers.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{groupId,appId,appName,username,groupName,groupType,memberTotal,orgId,orgName,createdAt};
  }

  /**
   * Accepts the column name bare or quoted, because quoteIfNeeded wraps a bare name in backticks:
   * "groupId" and "`groupId`" both return groupId. Matching is case-sensitive, and any other name
   * throws IllegalArgumentException.
   */
  public static BaseProperty getProperty(String columnName) {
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
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
