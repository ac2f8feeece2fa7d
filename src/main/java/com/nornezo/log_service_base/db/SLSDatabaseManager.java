/*
 * Holds the one process-wide AppDatabase. init creates it only while none exists, and logEntityDao
 * requires a successful init first. Passing true gives an in-memory database, as
 * AppDatabase.newDatabase shows.
 */
package com.nornezo.log_service_base.db;

import android.content.Context;

import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.db.bean.LogEntityDao;

import sls.util.Utils;

public class SLSDatabaseManager {

    public static volatile AppDatabase gInstance;

    /**
     * 初始化数据库
     *
     * @param isPersistence 为true时使用内存数据库
     */
    public static void init(Context context, boolean isPersistence) {
        if (gInstance == null) {
            // newDatabase returns null on failure, so gInstance stays null, isInited reports false
            // and a later init tries again.
            gInstance = AppDatabase.newDatabase(context, isPersistence);
        } else {
            SLSLog.logDebug("SLSDatabaseManager has inited");
        }
    }

    /**
     * DB是否成功初始化
     *
     * @return boolean
     */
    public static boolean isInited() {
        return gInstance != null;
    }

    public static LogEntityDao logEntityDao() {
        Utils.checkNotNull(gInstance, "SLSDatabaseManager, init first");
        return gInstance.logEntityDao();
    }
}
