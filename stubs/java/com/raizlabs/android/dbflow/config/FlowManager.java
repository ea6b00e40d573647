// Stand-in for DBFlow 3.0's FlowManager: init loads the generated database holder by name;
// adapters and databases are looked up per table class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {
    private static Context context;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    public static void init(Context ctx) {
        context = ctx;
        try {
            holder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("GeneratedDatabaseHolder not found", e);
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(context) was not called");
        }
        return context;
    }

    public static BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        getContext();
        BaseDatabaseDefinition db = holder.getDatabaseForTable(table);
        if (db == null) {
            // DBFlow reports an unregistered table with its own InvalidDBConfiguration; this stub
            // throws IllegalArgumentException instead.
            throw new IllegalArgumentException("No database for table " + table.getName());
        }
        return db;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Model> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).modelAdapters.get(table);
    }
}
