// Stand-in for DBFlow 3.0's NameAlias: a column name, back-ticked unless tickName(false).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class NameAlias {
    private final String name;
    private boolean tick = true;

    public NameAlias(String name) {
        this.name = name;
    }

    /** tickName(false) keeps the name raw, e.g. "P.*". */
    public NameAlias tickName(boolean tick) {
        this.tick = tick;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getQuery() {
        return tick ? QueryBuilder.quoteIfNeeded(name) : name;
    }
}
