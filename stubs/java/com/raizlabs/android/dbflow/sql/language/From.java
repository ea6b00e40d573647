// Stand-in for DBFlow 3.0's From: the FROM part (table, alias, joins) of a SELECT or DELETE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.ArrayList;
import java.util.List;

public class From<T extends Model> {
    private final String head;
    final Class<T> table;
    private String alias;
    private final List<Join<?, T>> joins = new ArrayList<>();

    From(String head, Class<T> table) {
        this.head = head;
        this.table = table;
    }

    public From<T> as(String alias) {
        this.alias = alias;
        return this;
    }

    public <J extends Model> Join<J, T> leftOuterJoin(Class<J> joinTable) {
        Join<J, T> join = new Join<>(this, "LEFT OUTER JOIN", joinTable);
        joins.add(join);
        return join;
    }

    public Where<T> where(SQLCondition... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLCondition condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(head).append(" FROM ").append(SQLite.tableName(table));
        if (alias != null) {
            sql.append(" AS ").append(QueryBuilder.quoteIfNeeded(alias));
        }
        for (Join<?, T> join : joins) {
            join.appendTo(sql, args);
        }
    }
}
