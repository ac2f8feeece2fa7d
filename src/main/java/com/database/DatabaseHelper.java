/*
 * Gives one shared SQLite database through a lazily built singleton. It creates the download and
 * history tables on a fresh install and migrates older files on upgrade. Each onUpgrade block runs
 * when the stored version is below its number, so a version-1 file passes through all seven blocks
 * in order. Column additions check hasColumn first, which reads the header of an empty query, so
 * adding a column that already exists is skipped.
 */
package com.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnodex.opreatv.App;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "melnodex_oldboy.db";
	private static volatile DatabaseHelper instance;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, with their stored
	 * version as oldVersion.
	 */
	public static Integer VERSION = 8;

	private DatabaseHelper() {
		super(App.getContext(), DB_NAME, null, VERSION.intValue());
	}

	// Adds the column only if the table does not have it yet
	private void addColumn(SQLiteDatabase db, String table, String column, String type) {
		if (!hasColumn(db, table, column)) {
			// The type string carries its own leading space, as in " INTEGER ", because it is
			// appended right after the column name.
			db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + type);
		}
	}

	public static DatabaseHelper getInstance() {
		if (instance == null) {
			// The second check inside the lock stops two threads from both constructing; volatile
			// makes the finished object visible to threads that skip the lock.
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					instance = new DatabaseHelper();
				}
			}
		}
		return instance;
	}

	private boolean hasColumn(SQLiteDatabase db, String table, String column) {
		Cursor cursor = null;
		boolean exists = false;
		try {
			cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
			if (cursor != null && cursor.getColumnIndex(column) != -1) {
				exists = true;
			}
		} catch (Exception e) {
			// Any failure, such as a missing table, leaves exists false, so the column counts as
			// absent.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return exists;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DownloadTable.createDownloadTable(db);
		HistoryTable.createHistoryTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			addColumn(db, DownloadTable.TABLE_DLOAD, DownloadTable.COL_DDURL, " varchar(100) ");
		}
		if (oldVersion < 3) {
			HistoryTable.createHistoryTable(db);
		}
		if (oldVersion < 4) {
			addColumn(db, DownloadTable.TABLE_DLOAD, DownloadTable.COL_IS_SEARCH, " INTEGER ");
			addColumn(db, HistoryTable.TABLE_HISTORY, HistoryTable.COL_IS_SEARCH, " INTEGER ");
		}
		if (oldVersion < 5) {
			try {
				ContentValues values = new ContentValues();
				values.put(DownloadTable.COL_PID, Integer.valueOf(6));
				values.put(DownloadTable.COL_NAME, "\u821e\u66f2\u89c6\u9891");
				// Only rows whose col_rid is -12 get the new pid and name; a failure is printed
				// and the upgrade carries on.
				db.update(DownloadTable.TABLE_DLOAD, values, "col_rid=-12", null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (oldVersion < 6) {
			try {
				addColumn(db, DownloadTable.TABLE_DLOAD, DownloadTable.COL_HAS_PERMISSION, " INTEGER ");
				ContentValues values = new ContentValues();
				values.put(DownloadTable.COL_HAS_PERMISSION, Integer.valueOf(1));
				// Passing null as the where clause sets the flag to 1 on every existing row.
				db.update(DownloadTable.TABLE_DLOAD, values, null, null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (oldVersion < 7) {
			addColumn(db, HistoryTable.TABLE_HISTORY, HistoryTable.COL_EPISODES_SIZE, " INTEGER ");
			addColumn(db, HistoryTable.TABLE_HISTORY, HistoryTable.COL_EPISODES_VID, " INTEGER ");
		}
		if (oldVersion < 8) {
			addColumn(db, HistoryTable.TABLE_HISTORY, HistoryTable.COL_IS_FREE, " INTEGER ");
			addColumn(db, DownloadTable.TABLE_DLOAD, DownloadTable.COL_DURATION, " INTEGER ");
			addColumn(db, HistoryTable.TABLE_HISTORY, HistoryTable.COL_DURATION, " INTEGER ");
		}
	}
}
