// Stand-in for DBFlow 3.0's Delete: DELETE FROM a table, with or without a WHERE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.Model;

import java.util.ArrayList;

public class Delete {

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>("DELETE", table);
    }

    /** Empties the table at once. */
    public static <T extends Model> void table(Class<T> table) {
        SQLite.execute(table, "DELETE FROM " + SQLite.tableName(table), new ArrayList<>());
    }
}
