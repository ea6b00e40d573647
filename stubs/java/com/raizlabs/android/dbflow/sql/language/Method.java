// Stand-in for DBFlow 3.0's Method: only COUNT, as the adapters' exists() uses it.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Method implements IProperty {
    private final String query;

    private Method(String query) {
        this.query = query;
    }

    /** COUNT(*) without properties. */
    public static Method count(IProperty... properties) {
        StringBuilder sql = new StringBuilder("COUNT(");
        for (int i = 0; i < properties.length; i++) {
            sql.append(i > 0 ? "," : "").append(properties[i].getQuery());
        }
        return new Method(sql.append(properties.length == 0 ? "*)" : ")").toString());
    }

    @Override
    public String getQuery() {
        return query;
    }
}
