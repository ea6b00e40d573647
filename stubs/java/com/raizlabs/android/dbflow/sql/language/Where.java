// Stand-in for DBFlow 3.0's Where: WHERE and ORDER BY on a From, and the calls that run it.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class Where<T extends Model> {
    private final From<T> from;
    private final ConditionGroup conditions = new ConditionGroup();
    private final List<String> orderBy = new ArrayList<>();

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLCondition condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> or(SQLCondition condition) {
        conditions.or(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> orderBy(OrderBy order) {
        orderBy.add(order.query);
        return this;
    }

    public List<T> queryList() {
        return load(false);
    }

    /** The first row, or null. */
    public T querySingle() {
        // No LIMIT 1 is added to the SQL here, unlike DBFlow's Where; only the first cursor row is
        // read.
        List<T> rows = load(true);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The first column of the first row, e.g. of SELECT COUNT(*). */
    public long count() {
        List<Object> args = new ArrayList<>();
        Cursor cursor = SQLite.rawQuery(from.table, sql(args), args);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Runs a statement that returns no rows (DELETE). */
    public void query() {
        List<Object> args = new ArrayList<>();
        SQLite.execute(from.table, sql(args), args);
    }

    private List<T> load(boolean first) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<Object> args = new ArrayList<>();
        List<T> rows = new ArrayList<>();
        Cursor cursor = SQLite.rawQuery(from.table, sql(args), args);
        try {
            while ((!first || rows.isEmpty()) && cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                rows.add(model);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private String sql(List<Object> args) {
        StringBuilder sql = new StringBuilder();
        from.appendTo(sql, args);
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendConditions(sql, args);
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ",").append(orderBy.get(i));
        }
        return sql.toString();
    }
}
