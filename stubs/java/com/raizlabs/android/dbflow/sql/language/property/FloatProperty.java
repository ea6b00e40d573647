// Stand-in for DBFlow 3.0's FloatProperty: a float column (used for ordering).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.structure.Model;

public class FloatProperty extends BaseProperty {

    public FloatProperty(Class<? extends Model> table, String columnName) {
        super(new NameAlias(columnName));
    }
}
