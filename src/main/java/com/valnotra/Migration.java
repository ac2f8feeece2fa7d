/*
 * Base for a schema step from startVersion to endVersion. Subclasses apply the change to the given
 * database in migrate.
 */
package com.valnotra;

import androidx.sqlite.db.SupportSQLiteDatabase;

import android.support.annotation.NonNull;

public abstract class Migration {
    public final int startVersion;
    public final int endVersion;

    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(@NonNull SupportSQLiteDatabase db);
}
