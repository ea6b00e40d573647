// Stand-in for DBFlow 3.0's Property: a typed column whose conditions carry their values as
// bound arguments.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.Collection;

public class Property<T> extends BaseProperty {

    public Property(Class<? extends Model> table, String columnName) {
        this(table, new NameAlias(columnName));
    }

    public Property(Class<? extends Model> table, NameAlias nameAlias) {
        super(nameAlias);
    }

    /** The same column under a (table-qualified) alias, e.g. "P.group_id". */
    public Property<T> as(String alias) {
        // Renders only the alias, while DBFlow's as() keeps the column and renders "name AS
        // alias".
        return new Property<>(null, new NameAlias(alias));
    }

    public Condition eq(T value) {
        return new Condition(this, "=", value);
    }

    /** Column-to-column comparison, as in a join's ON clause. */
    public Condition eq(IProperty other) {
        return new Condition(this, "=", other);
    }

    public Condition notEq(T value) {
        return new Condition(this, "!=", value);
    }

    /** The pattern is used as given (callers add the %). */
    public Condition like(String pattern) {
        return new Condition(this, "LIKE", pattern);
    }

    public Condition in(Collection<T> values) {
        return new Condition(this, "IN", values);
    }
}
