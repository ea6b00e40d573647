// Stand-in for DBFlow 3.0's SQLCondition: a condition that writes its SQL and collects its
// bound arguments.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLCondition {
    void appendTo(StringBuilder sql, List<Object> args);
}
