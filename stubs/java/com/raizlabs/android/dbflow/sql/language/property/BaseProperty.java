// Stand-in for DBFlow 3.0's BaseProperty: a named column of a table.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

public abstract class BaseProperty implements IProperty {
    protected final NameAlias nameAlias;

    protected BaseProperty(NameAlias nameAlias) {
        this.nameAlias = nameAlias;
    }

    /** The bare column name, the key of ContentValues and cursors. */
    public String getCursorKey() {
        return nameAlias.getName();
    }

    @Override
    public String getQuery() {
        return nameAlias.getQuery();
    }
}
