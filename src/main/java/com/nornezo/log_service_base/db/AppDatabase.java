package com.nornezo.log_service_base.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.nornezo.log_service_base.db.bean.LogEntity;
import com.nornezo.log_service_base.db.bean.LogEntityDao;

/**
 * 数据库
 */
@Database(entities = {LogEntity.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Room supplies the implementation in AppDatabase_Impl.
    public abstract LogEntityDao logEntityDao();

    /**
     * 创建DB
     *
     * @param isPersistenceDB 为true时使用内存数据库，否则使用本地数据库文件
     */
    public static AppDatabase newDatabase(Context context, boolean isPersistenceDB) {
        // Any failure is caught and turned into null, so callers must treat null as "not created".
        // The database is the framework's SQLite (Room's default helper): the cipher's passphrase
        // is a hidden string, which this build does not decode.
        try {
            // true builds an in-memory database whose rows vanish with the process; false keeps
            // them in the file "appdatabase".
            if (isPersistenceDB) {
                // 内存数据库
                return Room
                        .inMemoryDatabaseBuilder(context.getApplicationContext(), AppDatabase.class)
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration()
                        .build();
            } else {
                // 持久化模式
                return Room
                        .databaseBuilder(context.getApplicationContext(), AppDatabase.class, "appdatabase")
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration()
                        .build();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
