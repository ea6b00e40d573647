// Stand-in for DBFlow 3.0's QueryBuilder: only quoteIfNeeded, which the generated tables and
// this stand-in's SQL use.
package com.raizlabs.android.dbflow.sql;

public final class QueryBuilder {
    private QueryBuilder() {
    }

    /** `name`, or `a`.`b` for a.b; already quoted names are kept. */
    public static String quoteIfNeeded(String name) {
        if (name == null || name.startsWith("`")) {
            return name;
        }
        return "`" + name.replace(".", "`.`") + "`";
    }
}
