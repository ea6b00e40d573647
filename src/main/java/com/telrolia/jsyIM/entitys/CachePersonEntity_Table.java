/*
 * Declares one typed property for each column of the CachePersonEntity table; the adapter uses
 * them for value keys and primary-key conditions, and query code can use them to build conditions.
 * getAllColumnProperties lists them in the same order as the adapter's full-row insert statement.
 * getProperty resolves a column name to its property, and PROPERTY_CONVERTER exposes that same
 * lookup to DBFlow's content-provider support.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.FloatProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * This is generated code. Please do not modify
 */
public final class CachePersonEntity_Table {
  /**
   * An IntProperty, matching the int id that the adapter reads with getInt and sets with setId.
   */
  public static final IntProperty id = new IntProperty(CachePersonEntity.class, "id");

  public static final Property<String> username = new Property<String>(CachePersonEntity.class, "username");

  public static final Property<String> name = new Property<String>(CachePersonEntity.class, "name");

  public static final Property<String> sex = new Property<String>(CachePersonEntity.class, "sex");

  public static final Property<String> posts = new Property<String>(CachePersonEntity.class, "posts");

  /**
   * A FloatProperty for the REAL sort column, which the adapter reads with getFloat.
   */
  public static final FloatProperty sort = new FloatProperty(CachePersonEntity.class, "sort");

  public static final Property<String> pyshortname = new Property<String>(CachePersonEntity.class, "pyshortname");

  public static final Property<String> status = new Property<String>(CachePersonEntity.class, "status");

  public static final Property<String> pyname = new Property<String>(CachePersonEntity.class, "pyname");

  public static final Property<String> org_id = new Property<String>(CachePersonEntity.class, "org_id");

  public static final Property<String> group_id = new Property<String>(CachePersonEntity.class, "group_id");

  public static final Property<String> test = new Property<String>(CachePersonEntity.class, "test");

  public static final Property<String> phonenumber = new Property<String>(CachePersonEntity.class, "phonenumber");

  public static final Property<String> showphonenumber = new Property<String>(CachePersonEntity.class, "showphonenumber");

  public static final Property<String> object = new Property<String>(CachePersonEntity.class, "object");

  public static final IProperty[] getAllColumnProperties() {
    // A new array is built on each call; its order puts id first and then the remaining columns,
    // the same order as the adapter's compiled statement.
    return new IProperty[]{id,username,name,sex,posts,sort,pyshortname,status,pyname,org_id,group_id,test,phonenumber,showphonenumber,object};
  }

  public static BaseProperty getProperty(String columnName) {
    // The name is normalised to backtick-quoted form before matching, so a bare name and a quoted
    // one resolve the same way; for example "sort" becomes "`sort`" and returns sort.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`username`": {
        return username;
      }
      case "`name`": {
        return name;
      }
      case "`sex`": {
        return sex;
      }
      case "`posts`": {
        return posts;
      }
      case "`sort`": {
        return sort;
      }
      case "`pyshortname`": {
        return pyshortname;
      }
      case "`status`": {
        return status;
      }
      case "`pyname`": {
        return pyname;
      }
      case "`org_id`": {
        return org_id;
      }
      case "`group_id`": {
        return group_id;
      }
      case "`test`": {
        return test;
      }
      case "`phonenumber`": {
        return phonenumber;
      }
      case "`showphonenumber`": {
        return showphonenumber;
      }
      case "`object`": {
        return object;
      }
      default: {
        // An unknown name throws instead of returning null, including the name of a column that
        // belongs to another table.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      // Delegates to getProperty, so the same quoting applies and unknown names throw the same
      // exception.
      return CachePersonEntity_Table.getProperty(name);
    }
  };
}
