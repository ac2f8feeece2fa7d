/*
 * One-method contract for creating a table on a given database.
 */
package com.database;

import android.database.sqlite.SQLiteDatabase;

public interface TableSchema {
    void create(SQLiteDatabase db);
}
