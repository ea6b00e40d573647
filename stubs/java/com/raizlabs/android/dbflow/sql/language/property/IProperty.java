// Stand-in for DBFlow 3.0's IProperty: anything that renders as a column or expression in SQL.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** The SQL text of this column or expression. */
    String getQuery();
}
