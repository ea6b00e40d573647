// Stand-in for DBFlow 3.0's OpenHelper: what a database definition opens its file with.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

public interface OpenHelper {
    SQLiteDatabase getDatabase();
}
