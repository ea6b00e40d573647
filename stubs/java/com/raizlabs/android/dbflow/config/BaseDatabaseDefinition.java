// Stand-in for DBFlow 3.0's BaseDatabaseDefinition: the generated definition fills the tables
// in; the helper listener creates them when the database file is made or upgraded.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDatabaseDefinition {
    protected final List<Class<? extends Model>> models = new ArrayList<>();
    protected final Map<String, Class<? extends Model>> modelTableNames = new HashMap<>();
    protected final Map<Class<? extends Model>, ModelAdapter> modelAdapters = new HashMap<>();

    protected final DatabaseHelperListener internalHelperListener = new DatabaseHelperListener() {
        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Class<? extends Model> table : models) {
                db.execSQL(modelAdapters.get(table).getCreationQuery());
            }
        }

        // oldVersion and newVersion are ignored here, while DBFlow's helper also runs the
        // migrations registered for the versions in between.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // no migrations: tables missing from an older file are created
            onCreate(db);
        }
    };

    private OpenHelper helper;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public abstract boolean isForeignKeysSupported();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract boolean backupEnabled();

    public abstract boolean isInMemory();

    protected abstract OpenHelper createHelper();

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (helper == null) {
            helper = createHelper();
        }
        return helper.getDatabase();
    }
}
