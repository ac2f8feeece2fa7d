/*
 * Implements LogEntityDao over a RoomDatabase using four statements set up once in the
 * constructor: an insert-or-replace, a delete by id, an update-or-replace by id, and a shared full
 * delete. Each write begins a transaction, runs its statement for every given entity, and ends the
 * transaction. The batch is committed only if setTransactionSuccessful was reached, so an
 * exception partway through rolls back the whole batch. queryRecordFromDB maps each cursor row
 * back into a LogEntity, finding columns by name.
 */
package com.nornezo.log_service_base.db.bean;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogEntityDao_Impl implements LogEntityDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LogEntity> __insertionAdapterOfLogEntity;

  public final EntityDeletionOrUpdateAdapter<LogEntity> __deletionAdapterOfLogEntity;

  public final EntityDeletionOrUpdateAdapter<LogEntity> __updateAdapterOfLogEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LogEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogEntity = new EntityInsertionAdapter<LogEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 8 follow the bind indexes below. Adding a column means changing this
        // SQL, the bind indexes, the cursor mapping and the CREATE TABLE statement together.
        return "INSERT OR REPLACE INTO `LogEntity`(`id`,`endPoint`,`project`,`store`,`jsonString`,`timestamp`,`channel`,`configInfo`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        // Each nullable field binds SQL NULL for a null value; boxed Long fields bind through
        // bindLong.
        if (value.endPoint == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.endPoint);
        }
        if (value.project == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.project);
        }
        if (value.store == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.store);
        }
        if (value.jsonString == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.jsonString);
        }
        if (value.timestamp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.timestamp);
        }
        if (value.channel == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.channel);
        }
        if (value.configInfo == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.configInfo);
        }
      }
    };
    this.__deletionAdapterOfLogEntity = new EntityDeletionOrUpdateAdapter<LogEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches only on id, so the other fields of the passed entity are ignored. An entity
        // whose id is not in the table deletes nothing.
        return "DELETE FROM `LogEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfLogEntity = new EntityDeletionOrUpdateAdapter<LogEntity>(__db) {
      @Override
      public String createQuery() {
        // Position 9 is the WHERE key. Both 1 and 9 are bound from value.id, so an entity with id
        // 7 rewrites row 7 and its key never changes through this statement.
        return "UPDATE OR REPLACE `LogEntity` SET `id` = ?,`endPoint` = ?,`project` = ?,`store` = ?,`jsonString` = ?,`timestamp` = ?,`channel` = ?,`configInfo` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.endPoint == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.endPoint);
        }
        if (value.project == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.project);
        }
        if (value.store == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.store);
        }
        if (value.jsonString == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.jsonString);
        }
        if (value.timestamp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.timestamp);
        }
        if (value.channel == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.channel);
        }
        if (value.configInfo == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.configInfo);
        }
        if (value.id == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A SharedSQLiteStatement reuses this compiled statement across deleteAll calls; each
        // acquire must be paired with a release.
        final String _query = "DELETE FROM LogEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(LogEntity... logEntities) {
    __db.beginTransaction();
    try {
      // Binds and runs the insert once per entity. An entity whose id already exists replaces the
      // stored row instead of failing.
      __insertionAdapterOfLogEntity.insert(logEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(LogEntity... logEntities) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple adds up the rows changed by each entity. For example, three entities of
      // which only two ids exist return 2.
      _total += __updateAdapterOfLogEntity.handleMultiple(logEntities);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecordFromDB(LogEntity... logEntities) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLogEntity.handleMultiple(logEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement goes back to the shared holder even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<LogEntity> queryRecordFromDB() {
    final String _sql = "SELECT * FROM LogEntity";
    // A pooled query with no bind arguments; it is released in the finally block after the cursor
    // closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if a column is missing, so a schema mismatch fails before any
      // row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEndPoint = _cursor.getColumnIndexOrThrow("endPoint");
      final int _cursorIndexOfProject = _cursor.getColumnIndexOrThrow("project");
      final int _cursorIndexOfStore = _cursor.getColumnIndexOrThrow("store");
      final int _cursorIndexOfJsonString = _cursor.getColumnIndexOrThrow("jsonString");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
      final int _cursorIndexOfConfigInfo = _cursor.getColumnIndexOrThrow("configInfo");
      // Sized from the row count. An empty table gives an empty list, never null.
      final List<LogEntity> _result = new ArrayList<LogEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogEntity _item;
        _item = new LogEntity();
        final Long _tmpId;
        // The isNull check keeps SQL NULL as a null Long; getLong alone would return 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.id = _tmpId;
        // Cursor.getString returns null for a NULL text value, so the string columns need no
        // isNull check.
        _item.endPoint = _cursor.getString(_cursorIndexOfEndPoint);
        _item.project = _cursor.getString(_cursorIndexOfProject);
        _item.store = _cursor.getString(_cursorIndexOfStore);
        _item.jsonString = _cursor.getString(_cursorIndexOfJsonString);
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _item.timestamp = _tmpTimestamp;
        _item.channel = _cursor.getString(_cursorIndexOfChannel);
        _item.configInfo = _cursor.getString(_cursorIndexOfConfigInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
