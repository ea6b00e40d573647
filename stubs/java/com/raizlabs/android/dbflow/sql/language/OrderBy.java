// Stand-in for DBFlow 3.0's OrderBy: only fromString, raw ORDER BY text such as "G.sort asc,P.sort ASC".
package com.raizlabs.android.dbflow.sql.language;

public class OrderBy {
    final String query;

    private OrderBy(String query) {
        this.query = query;
    }

    public static OrderBy fromString(String orderByString) {
        return new OrderBy(orderByString);
    }
}
