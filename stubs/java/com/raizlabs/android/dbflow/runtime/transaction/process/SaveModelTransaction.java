// Stand-in for DBFlow 3.0's SaveModelTransaction: onExecute saves every model on the calling
// thread inside one database transaction.
package com.raizlabs.android.dbflow.runtime.transaction.process;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.Model;

public class SaveModelTransaction<T extends Model> {
    private final ProcessModelInfo<T> info;

    public SaveModelTransaction(ProcessModelInfo<T> info) {
        this.info = info;
    }

    public void onExecute() {
        if (info.models.isEmpty()) {
            return;
        }
        SQLiteDatabase db = FlowManager.getDatabaseForTable(info.models.get(0).getClass()).getWritableDatabase();
        db.beginTransaction();
        try {
            for (T model : info.models) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
