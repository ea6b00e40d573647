// Stand-in for DBFlow 3.0's BaseModel: save and update through the table's generated adapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel implements Model {

    /** Inserts the row, or updates it when its primary key is already stored. */
    @Override
    public void save() {
        adapter().save(this);
    }

    public void update() {
        adapter().update(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }
}
