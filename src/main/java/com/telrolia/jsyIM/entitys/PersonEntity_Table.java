/*
 * Declares one typed DBFlow property per PersonEntity column, used by the adapter for
 * ContentValues keys and query conditions, and resolves a column name back to its property.
 * getAllColumnProperties lists them in table order. getProperty normalizes the name's quoting
 * before matching, so bare and backtick-quoted names both resolve. PROPERTY_CONVERTER exposes that
 * same lookup to DBFlow's content provider support.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.FloatProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PersonEntity_Table {
  /**
   * id is an IntProperty, so eq takes an int, as in the adapter's primary key clause.
   */
  public static final IntProperty id = new IntProperty(PersonEntity.class, "id");

  public static final Property<String> username = new Property<String>(PersonEntity.class, "username");

  public static final Property<String> name = new Property<String>(PersonEntity.class, "name");

  public static final Property<String> sex = new Property<String>(PersonEntity.class, "sex");

  public static final Property<String> posts = new Property<String>(PersonEntity.class, "posts");

  /**
   * sort is a FloatProperty to match its REAL column and the float read in loadFromCursor.
   */
  public static final FloatProperty sort = new FloatProperty(PersonEntity.class, "sort");

  public static final Property<String> pyshortname = new Property<String>(PersonEntity.class, "pyshortname");

  public static final Property<String> status = new Property<String>(PersonEntity.class, "status");

  public static final Property<String> pyname = new Property<String>(PersonEntity.class, "pyname");

  public static final Property<String> org_id = new Property<String>(PersonEntity.class, "org_id");

  public static final Property<String> group_id = new Property<String>(PersonEntity.class, "group_id");

  public static final Property<String> test = new Property<String>(PersonEntity.class, "test");

  public static final Property<String> phonenumber = new Property<String>(PersonEntity.class, "phonenumber");

  public static final Property<String> showphonenumber = new Property<String>(PersonEntity.class, "showphonenumber");

  public static final Property<String> object = new Property<String>(PersonEntity.class, "object");

  public static final IProperty[] getAllColumnProperties() {
    // A new array is built on each call, so a caller may change it without affecting others; its
    // order matches the adapter's column lists, id first.
    return new IProperty[]{id,username,name,sex,posts,sort,pyshortname,status,pyname,org_id,group_id,test,phonenumber,showphonenumber,object};
  }

  /**
   * Lets content provider code turn a column name into a property; an unknown name throws just as
   * getProperty does.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return PersonEntity_Table.getProperty(name);
    }
  };

  public static BaseProperty getProperty(String columnName) {
    // Quoting first means a bare name such as sort becomes `sort` and matches its case below, so
    // callers may pass either form.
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
      // Matching is exact and case sensitive, so a name from another table or with different case,
      // such as Name, ends up here.
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
