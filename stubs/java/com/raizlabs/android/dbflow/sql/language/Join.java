// Stand-in for DBFlow 3.0's Join: a joined table with its alias and ON conditions.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.List;

public class Join<J extends Model, T extends Model> {
    private final From<T> from;
    private final String type;
    private final Class<J> table;
    private String alias;
    private final ConditionGroup on = new ConditionGroup();

    Join(From<T> from, String type, Class<J> table) {
        this.from = from;
        this.type = type;
        this.table = table;
    }

    public Join<J, T> as(String alias) {
        this.alias = alias;
        return this;
    }

    public From<T> on(SQLCondition... conditions) {
        for (SQLCondition condition : conditions) {
            on.and(condition);
        }
        return from;
    }

    void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(' ').append(type).append(' ').append(SQLite.tableName(table));
        if (alias != null) {
            sql.append(" AS ").append(QueryBuilder.quoteIfNeeded(alias));
        }
        if (!on.isEmpty()) {
            sql.append(" ON ");
            on.appendConditions(sql, args);
        }
    }
}
