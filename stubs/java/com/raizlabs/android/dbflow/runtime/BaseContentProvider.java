// Stand-in for DBFlow 3.0's BaseContentProvider: only its nested PropertyConverter, the type of
// the generated tables' PROPERTY_CONVERTER.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public abstract class BaseContentProvider {

    public interface PropertyConverter {
        IProperty fromName(String name);
    }
}
