/*
 * Shares one database helper, fetched when the class loads, among DAO subclasses and runs their
 * work through runTransaction. There, a TableSchema's create step runs on a pool thread inside a
 * transaction, under the helper's lock, and the helper is closed afterwards.
 */
package com.melnodex.opreatv.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.database.DatabaseHelper;
import com.database.TableSchema;
import com.melnodex.core.thread.DuoThreadPool;

public abstract class BaseDbDao {
    public static DatabaseHelper dbHelper;

    static {
        dbHelper = DatabaseHelper.getInstance();
    }

    /**
     * A null cursor gives an empty string, but a missing column gives null, so callers cannot
     * treat the two cases alike.
     */
    public static String getStringColumn(Cursor cursor, String columnName) {
        if (cursor == null) {
            return "";
        }
        int col = cursor.getColumnIndex(columnName);
        if (col == -1) {
            return null;
        }
        return cursor.getString(col);
    }

    /**
     * A null cursor gives 0 and a missing column gives -1, so 0 and -1 are never plain column
     * values to a caller checking for failure.
     */
    public int getIntColumn(Cursor cursor, String columnName) {
        if (cursor == null) {
            return 0;
        }
        int col = cursor.getColumnIndex(columnName);
        if (col == -1) {
            return -1;
        }
        return cursor.getInt(col);
    }

    /**
     * Returns at once and queues the work. A create step that throws is printed and rolled back,
     * because setTransactionSuccessful is then skipped.
     */
    public void runTransaction(final TableSchema runnable) {
        DuoThreadPool.submit(DuoThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                synchronized (dbHelper) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    db.beginTransaction();
                    try {
                        runnable.create(db);
                        db.setTransactionSuccessful();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    } finally {
                        try {
                            db.endTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    BaseDbDao.this.closeDb();
                }
            }
        });
    }

    public void closeDb() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
}
