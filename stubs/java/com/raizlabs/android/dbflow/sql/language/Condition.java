// Stand-in for DBFlow 3.0's Condition: column, operator and a value bound as ?, a list for IN,
// or another column.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.Collection;
import java.util.List;

public class Condition implements SQLCondition {
    private final IProperty column;
    private final String operation;
    private final Object value;

    public Condition(IProperty column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(column.getQuery()).append(' ').append(operation).append(' ');
        // Values become ? placeholders with bound arguments here, while DBFlow writes them into
        // the SQL text as escaped literals.
        if (value instanceof IProperty) {
            sql.append(((IProperty) value).getQuery());
        } else if (value instanceof Collection) {
            String separator = "(";
            for (Object v : (Collection<?>) value) {
                sql.append(separator).append('?');
                separator = ",";
                args.add(v);
            }
            sql.append(separator.equals("(") ? "()" : ")");
        } else {
            sql.append('?');
            args.add(value);
        }
    }
}
