package com.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** onUpgrade brings a version-7 file up to the columns that HistoryDao and DownloadDao write. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {

    @Test
    public void aVersion7FileTakesTheDurationThatThePlaysRecord() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        HistoryTable.createHistoryTable(db);
        DownloadTable.createDownloadTable(db);
        // Version 7 had neither column.
        db.execSQL("ALTER TABLE " + HistoryTable.TABLE_HISTORY + " DROP COLUMN col_duration");
        db.execSQL("ALTER TABLE " + HistoryTable.TABLE_HISTORY + " DROP COLUMN col_is_free");
        db.execSQL("ALTER TABLE " + DownloadTable.TABLE_DLOAD + " DROP COLUMN col_duration");

        DatabaseHelper.getInstance().onUpgrade(db, 7, 8);

        for (String table : new String[] {HistoryTable.TABLE_HISTORY, DownloadTable.TABLE_DLOAD}) {
            ContentValues values = new ContentValues();
            values.put("col_rid", 1001);
            values.put("col_duration", 95000);
            db.insertOrThrow(table, null, values);
            Cursor cursor = db.rawQuery("SELECT col_duration FROM " + table + " WHERE col_rid = ?", new String[] {"1001"});
            cursor.moveToFirst();
            assertEquals(table, 95000, cursor.getInt(0));
            cursor.close();
        }
    }
}
