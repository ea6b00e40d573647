// Stand-in for DBFlow 3.0's Insert: only INSERT INTO table SELECT ..., without a column list.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.Model;

import java.util.ArrayList;
import java.util.List;

public class Insert<T extends Model> {
    private final Class<T> table;
    private From<?> select;

    Insert(Class<T> table) {
        this.table = table;
    }

    public Insert<T> select(From<?> select) {
        this.select = select;
        return this;
    }

    public void query() {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(SQLite.tableName(table)).append(' ');
        List<Object> args = new ArrayList<>();
        select.appendTo(sql, args);
        SQLite.execute(table, sql.toString(), args);
    }
}
