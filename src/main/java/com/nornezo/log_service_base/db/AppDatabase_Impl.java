/*
 * Implements AppDatabase's schema and lifecycle for Room at schema version 2. Room calls
 * createOpenHelper and createInvalidationTracker while it builds the database. The open helper's
 * delegate creates, drops and checks the single LogEntity table. The tracker watches only that
 * table. logEntityDao lazily builds one DAO per database instance and hands that same DAO to every
 * caller.
 */
package com.nornezo.log_service_base.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.nornezo.log_service_base.db.bean.LogEntityDao;
import com.nornezo.log_service_base.db.bean.LogEntityDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile so the double-checked locking in logEntityDao hands other threads a fully built DAO.
  public volatile LogEntityDao _logEntityDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and nullability here must match the expected columns in
        // validateMigration. If they differ, opening a migrated database throws. id is the only
        // NOT NULL column and the sole primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LogEntity` (`id` INTEGER NOT NULL, `endPoint` TEXT, `project` TEXT, `store` TEXT, `jsonString` TEXT, `timestamp` INTEGER, `channel` TEXT, `configInfo` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The same hash string is passed to RoomOpenHelper below. Room compares the two on open,
        // so a schema change without a version bump is caught.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a52c72d12c46a48dfc822aaf2e3629c6\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when a destructive migration applies, which AppDatabase's builder enables;
        // createAllTables then rebuilds the table empty.
        _db.execSQL("DROP TABLE IF EXISTS `LogEntity`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the user callbacks run, so they can reach the open database through this
        // RoomDatabase.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLogEntity = new HashMap<String, TableInfo.Column>(8);
        // The boolean is notNull and the last argument is the primary-key position, 0 meaning not
        // a key. For example, id is NOT NULL and the first key column, while the other columns are
        // nullable and not keys.
        _columnsLogEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLogEntity.put("endPoint", new TableInfo.Column("endPoint", "TEXT", false, 0));
        _columnsLogEntity.put("project", new TableInfo.Column("project", "TEXT", false, 0));
        _columnsLogEntity.put("store", new TableInfo.Column("store", "TEXT", false, 0));
        _columnsLogEntity.put("jsonString", new TableInfo.Column("jsonString", "TEXT", false, 0));
        _columnsLogEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsLogEntity.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
        _columnsLogEntity.put("configInfo", new TableInfo.Column("configInfo", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogEntity = new TableInfo("LogEntity", _columnsLogEntity, _foreignKeysLogEntity, _indicesLogEntity);
        final TableInfo _existingLogEntity = TableInfo.read(_db, "LogEntity");
        // Compares the expected table with the one read from SQLite. Any difference in a column,
        // type, nullability, key or index throws and aborts the open.
        if (! _infoLogEntity.equals(_existingLogEntity)) {
          throw new IllegalStateException("Migration didn't properly handle LogEntity(com.nornezo.log_service_base.db.bean.LogEntity).\n"
                  + " Expected:\n" + _infoLogEntity + "\n"
                  + " Found:\n" + _existingLogEntity);
        }
      }
    }, "a52c72d12c46a48dfc822aaf2e3629c6", "1dcc8f4cb604fcb514025efbf657b6a3");
    // In persistent mode configuration.name is the file name "appdatabase" from AppDatabase. The
    // in-memory builder supplies no name, so no file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "LogEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, even though AppDatabase's builder allows main-thread queries for
    // ordinary DAO calls.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LogEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run only after the transaction has ended. VACUUM cannot run
      // inside a transaction, so it is skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LogEntityDao logEntityDao() {
    // The first check skips the lock once the DAO exists. The second check, inside the lock, stops
    // two racing threads from each building one.
    if (_logEntityDao != null) {
      return _logEntityDao;
    } else {
      synchronized(this) {
        if(_logEntityDao == null) {
          _logEntityDao = new LogEntityDao_Impl(this);
        }
        return _logEntityDao;
      }
    }
  }
}
