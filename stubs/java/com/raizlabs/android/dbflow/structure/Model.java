// Stand-in for DBFlow 3.0's Model: a row object that can save itself.
package com.raizlabs.android.dbflow.structure;

public interface Model {
    void save();
}
