// Stand-in for DBFlow 3.0's SQLite: the entry points of the query builder, and the place where
// built statements run on the table's database with their arguments bound.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.List;

public final class SQLite {
    private SQLite() {
    }

    public static Select select(IProperty... properties) {
        return new Select(properties);
    }

    public static Delete delete() {
        return new Delete();
    }

    public static <T extends Model> From<T> delete(Class<T> table) {
        return new Delete().from(table);
    }

    public static <T extends Model> Insert<T> insert(Class<T> table) {
        return new Insert<>(table);
    }

    static String tableName(Class<? extends Model> table) {
        return FlowManager.getModelAdapter(table).getTableName();
    }

    private static SQLiteDatabase database(Class<? extends Model> table) {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }

    static Cursor rawQuery(Class<? extends Model> table, String sql, final List<Object> args) {
        return database(table).rawQueryWithFactory((db, driver, editTable, query) -> {
            for (int i = 0; i < args.size(); i++) {
                // Arguments bind to the placeholders in the order the conditions appended them,
                // starting at index 1, as SQLite numbers parameters.
                DatabaseUtils.bindObjectToProgram(query, i + 1, args.get(i));
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    static void execute(Class<? extends Model> table, String sql, List<Object> args) {
        database(table).execSQL(sql, args.toArray());
    }
}
