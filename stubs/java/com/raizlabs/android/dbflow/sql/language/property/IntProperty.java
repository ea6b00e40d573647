// Stand-in for DBFlow 3.0's IntProperty: an int column.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.structure.Model;

public class IntProperty extends BaseProperty {

    /**
     * The table argument is ignored here, while DBFlow's properties keep it.
     */
    public IntProperty(Class<? extends Model> table, String columnName) {
        super(new NameAlias(columnName));
    }

    public Condition eq(int value) {
        return new Condition(this, "=", value);
    }
}
