/*
 * Declares Room operations on the LogEntity table. Inserts and updates replace rows on a key
 * conflict, and deletes remove rows by id; there are also a full read and a full wipe.
 */
package com.nornezo.log_service_base.db.bean;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface LogEntityDao {

    @Insert(onConflict = REPLACE)
    void insert(LogEntity... logEntities);

    @Update(onConflict = REPLACE)
    int update(LogEntity... logEntities);

    @Delete
    void deleteRecordFromDB(LogEntity... logEntities);

    @Query("SELECT * FROM LogEntity")
    List<LogEntity> queryRecordFromDB();

    @Query("DELETE FROM LogEntity")
    void deleteAll();
}
