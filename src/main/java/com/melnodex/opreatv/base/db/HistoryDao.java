/*
 * Keeps a play history in history_table, read newest first by _id and trimmed to saveCount rows
 * after each add. Adding an entry deletes any row with the same rid and pid and inserts a fresh
 * one, so a replayed item moves to the top; trimHistory then drops the oldest rows beyond the cap.
 * Writes and loadHistory run through runTransaction on a pool thread, while loadHistoryPage reads
 * synchronously under the same helper lock. Registered listeners hear about each single entry
 * added by addHistory.
 */
package com.melnodex.opreatv.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cache.CommonBeanListCache;
import com.melsatia.DataCallback;
import com.database.TableSchema;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.type.ResType;
import com.melnodex.opreatv.data.type.SourceType;
import com.history.HistoryListener;
import com.util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 存储和读取历史记录,单例的
 */
public class HistoryDao extends BaseDbDao {

    /**
     * Created on the first getInstance call.
     */
    private static HistoryDao instance;
    /**
     * A copy-on-write set, so the pool thread can loop over it in addHistory while listeners are
     * added or removed elsewhere.
     */
    private Set<HistoryListener> listeners;
    /**
     * Row cap passed to trimHistory on every add, so a change takes effect at the next add.
     */
    public static int saveCount = 100;

    /* 以下是单例方法 */
    private HistoryDao() {
        listeners = new CopyOnWriteArraySet<>();
    }

    public static HistoryDao getInstance() {
        if (instance == null)
            instance = new HistoryDao();
        return instance;
    }


    /**
     * Keeps the maxSize rows with the highest _id. The count condition skips the delete when the
     * table is within the cap. Otherwise the subquery lists ids newest first, skips maxSize of
     * them and deletes the rest. With 103 rows and maxSize 100, the offset leaves the 3 lowest
     * ids, which are removed.
     */
    private void trimHistory(SQLiteDatabase db, String tableName, int maxSize) {
        String sql = "delete from " + tableName + " where (select count(_id) from " + tableName + " )> " + maxSize +
                " and  _id in (select _id from " + tableName + " order by _id desc limit" +
                "  (select count(_id) from " + tableName + " ) offset " + maxSize + ")";
        db.execSQL(sql);
    }


    /**
     * Removes every history row in one statement, queued like the other writes.
     */
    public void clearHistory() {
        runTransaction(new TableSchema() {
            @Override
            public void create(SQLiteDatabase database) {
                database.execSQL("delete from history_table");
            }
        });
    }

    /**
     * Called before re-inserting, so a replayed item lands as the newest row instead of keeping
     * its old place.
     */
    private void deleteHistory(SQLiteDatabase db, CommonBean downloadBean) {
        if (downloadBean == null)
            return;
        db.delete("history_table",
                "col_rid=" + downloadBean.mRid
                        + " and col_pid=" + downloadBean.mPid, null);
    }

    /**
     * Each bean deletes rows matching both its rid and pid, and beans with no matching row are
     * passed over without error.
     */
    public final void deleteHistoryList(final List<CommonBean> downloads) {
        if (downloads == null || downloads.size() <= 0)
            return;
        runTransaction(new TableSchema() {
            @Override
            public void create(SQLiteDatabase database) {
                for (CommonBean bean : downloads) {
                    database.delete("history_table",
                            "col_rid=" + bean.mRid
                                    + " and col_pid=" + bean.mPid, null);
                }
            }
        });
    }

    /**
     * 添加播放历史
     *
     * @param clickBean
     */
    public void addHistory(final CommonBean parent, final CommonBean clickBean) {
        // Listeners are told only when the insert returned a row id. They run on the pool thread
        // inside the open transaction, before the trim.
        if (clickBean == null)
            return;
        runTransaction(new TableSchema() {
            @Override
            public void create(SQLiteDatabase database) {
                if (insertHistory(database, "history_table", clickBean) != -1) {
                    for (HistoryListener listener : listeners) {
                        listener.onHistoryChanged(clickBean);
                    }
                    trimHistory(database, "history_table", saveCount);
                }
            }
        });
    }

    public void addHistoryList(CommonBean parent, final List<CommonBean> beans) {
        if (beans == null || beans.size() == 0)
            return;
        runTransaction(new TableSchema() {
            @Override
            public void create(SQLiteDatabase database) {
                // 先全部添加
                for (int i = beans.size() - 1; i >= 0; i--) {
                    // Walks the list backwards so the first bean is inserted last and comes first
                    // in _id DESC reads. For example, A, B, C is inserted as C, B, A and loads
                    // back as A, B, C.
                    insertHistory(database, "history_table", beans.get(i));
                }
                // Trimmed once after the whole batch rather than per entry, and no listener is
                // notified for batch adds.
                trimHistory(database, "history_table", saveCount);
            }
        });
    }

    /**
     * Returns the new row id, or -1 when insertOrThrow throws an SQLException, which is printed. A
     * bean with a non-empty episode list is first saved whole through a cache keyed by its rid
     * plus .list.tmp, for example 42.list.tmp.
     */
    private long insertHistory(SQLiteDatabase database, String tableName, CommonBean clickBean) {
        if (!ListUtils.isEmpty(clickBean.mEpisodesList)) {
            CommonBeanListCache cache = new CommonBeanListCache(clickBean.mRid + ".list.tmp");
            cache.save(clickBean);
        }
        Cursor cursor = queryHistory(database, tableName,
                "col_rid=" + clickBean.mRid + " and "
                        + "col_pid=" + clickBean.mPid, null);
        // Any existing row with the same rid and pid is removed, so the insert below becomes the
        // newest row.
        if (cursor != null) {
            cursor.close();
            deleteHistory(database, clickBean);
        }
        long ret = -1;
        try {
            ret = database.insertOrThrow(tableName, null, toHistoryValues(clickBean));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads a page asynchronously. The callback runs on the pool thread and gets up to count rows,
     * newest first, after skipping the first start rows; an empty page arrives as an empty list.
     */
    public void loadHistory(
            final String tableName,
            final int start,
            final int count,
            final DataCallback<List<CommonBean>> callback) {
        runTransaction(
                new TableSchema() {
                    @Override
                    public void create(SQLiteDatabase db) {
                        Cursor cursor = queryHistoryPage(db, tableName,
                                null, null, start, count);
                        List<CommonBean> retList = new ArrayList<>();
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                CommonBean bean = readHistoryBean(cursor);
                                retList.add(bean);
                            }
                            cursor.close();
                        }
                        if (callback != null)
                            callback.onResult(retList);
                    }
                }
        );
    }

    /**
     * @param start 第一个记录的index
     * @param count 记录条数
     */
    public List<CommonBean> loadHistoryPage(String tableName, int start, int count) {
        // Synchronous twin of loadHistory. It runs on the caller's thread and waits for the helper
        // lock if a pool transaction holds it. It then closes the helper as runTransaction does,
        // and an error is printed and leaves any rows read before it in the list.
        List<CommonBean> retList = new ArrayList<>();
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                Cursor cursor = queryHistoryPage(db, tableName, null, null, start, count);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        CommonBean bean = readHistoryBean(cursor);
                        retList.add(bean);
                    }
                    cursor.close();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.closeDb();
        }
        return retList;
    }

    private Cursor queryHistoryPage(
            SQLiteDatabase db,
            String table,
            String selection,
            String[] selectionArgs, int start, int length) {
        // SQLite reads the limit text start,count as an offset, then a row count, so start 20 and
        // count 10 give the 21st to 30th newest rows. A page with no rows yields null rather than
        // an empty cursor.
        Cursor cursor = db.query(table, null,
                selection, selectionArgs, null, null, "_id DESC", String.valueOf(start) + "," + String.valueOf(length));
        if (cursor != null && cursor.getCount() > 0)
            return cursor;
        if (cursor != null)
            cursor.close();
        return null;
    }

    /**
     * Used only as an existence check by insertHistory, so the ordering does not affect it.
     */
    private Cursor queryHistory(
            SQLiteDatabase db,
            String table,
            String selection,
            String[] selectionArgs) {
        Cursor cursor = db.query(table, null,
                selection, selectionArgs, null, null, "_id DESC");
        if (cursor != null && cursor.getCount() > 0)
            return cursor;
        if (cursor != null)
            cursor.close();
        return null;
    }

    /**
     * Mirrors toHistoryValues column by column, reading types through typeOf rather than
     * ResType.parse. Missing columns give -1 or null, and col_history_date comes back as the
     * seconds value written there.
     */
    private CommonBean readHistoryBean(Cursor cursor) {
        CommonBean bean = new CommonBean();

        bean.mName = getStringColumn(cursor, "col_name");
        bean.mRid = getIntColumn(cursor, "col_rid");
        bean.mPid = getIntColumn(cursor, "col_pid");
        bean.mPPid = getIntColumn(cursor, "col_ppid");
        bean.mThirdPartyId = getStringColumn(cursor, "col_third_party_id");
        bean.mPname = getStringColumn(cursor, "col_pname");
        bean.mResSrc = SourceType.parse(getStringColumn(cursor, "col_source"));
        bean.mResType = typeOf(getIntColumn(cursor, "col_res_type"));
        bean.mArtist = getStringColumn(cursor, "col_artist");

        bean.mChildCount = getIntColumn(cursor, "col_child_count");
        bean.mChildType = typeOf(
                getIntColumn(cursor, "col_child_type"));

        bean.mDownloadSize = getIntColumn(cursor, "col_dload_length");
        bean.mDlProgress = getIntColumn(cursor, "col_dload_progress");
        bean.mFileSize = getIntColumn(cursor, "col_file_length");

        bean.mUrl = getStringColumn(cursor, "col_url");
        bean.mImgUrl = getStringColumn(cursor, "col_img");
        bean.mPImgUrl = getStringColumn(cursor, "col_img_purl");

        bean.mSummary = getStringColumn(cursor, "col_summary");
        bean.mPlayCount = getIntColumn(cursor, "col_play_count");
        bean.mCreateYear = getStringColumn(cursor, "col_create_year");
        bean.mArea = getStringColumn(cursor, "col_area");
        bean.mLang = getStringColumn(cursor, "col_lang");
        bean.mTags = getStringColumn(cursor, "col_tags");
        bean.mScore = getStringColumn(cursor, "col_score");
        bean.isEnd = (getIntColumn(cursor, "col_is_end") > 0);
        bean.mDuration = getIntColumn(cursor, "col_duration");

        bean.mDUrl = getStringColumn(cursor, "col_ddurl");

        bean.epCount = getIntColumn(cursor, "col_episodes_size");
        bean.videoId = getIntColumn(cursor, "col_episodes_vid");
        bean.isSearch = (getIntColumn(cursor, "col_is_search") == 1);
        bean.free = (getIntColumn(cursor, "col_is_free") == 1);
        bean.mHryTime = getIntColumn(cursor, "col_history_date");
        return bean;
    }

    /**
     * The type whose code() was stored. ResType.parse knows only the codes 1 to 5, so a series
     * (EpisodesCol, 11) would come back Unknown.
     */
    private static ResType typeOf(int code) {
        for (ResType type : ResType.values()) {
            if (type.code() == code)
                return type;
        }
        // A code that matches no ResType constant falls back to Unknown.
        return ResType.Unknown;
    }

    /**
     * mResSrc and mResType must be set, as they are read without a null check, while a null
     * mChildType leaves its column out.
     */
    private ContentValues toHistoryValues(CommonBean bean) {
        ContentValues values = new ContentValues();
        values.put("col_name", bean.mName);
        values.put("col_rid", bean.mRid);
        values.put("col_pid", bean.mPid);
        values.put("col_ppid", bean.mPPid);
        values.put("col_third_party_id", bean.mThirdPartyId);
        values.put("col_pname", bean.mPname);
        values.put("col_source", bean.mResSrc.toString());
        values.put("col_res_type", bean.mResType.code());
        values.put("col_artist", bean.mArtist);

        values.put("col_child_count", bean.mChildCount);
        if (bean.mChildType != null)
            values.put("col_child_type", bean.mChildType.code());

        values.put("col_dload_length", bean.mDownloadSize);
        values.put("col_dload_progress", bean.mDlProgress);
        values.put("col_file_length", bean.mFileSize);

        values.put("col_url", bean.mUrl);
        values.put("col_img", bean.mImgUrl);
        values.put("col_img_purl", bean.mPImgUrl);
        values.put("col_summary", bean.mSummary);
        values.put("col_play_count", bean.mPlayCount);
        values.put("col_create_year", bean.mCreateYear);
        values.put("col_area", bean.mArea);
        values.put("col_lang", bean.mLang);
        values.put("col_tags", bean.mTags);
        values.put("col_score", bean.mScore);
        values.put("col_is_end", bean.isEnd ? 1 : 0);
        values.put("col_duration", bean.mDuration);

        values.put("col_ddurl", bean.mDUrl);
        values.put("col_is_search", bean.isSearch);


        // The free and isSearch Booleans are bound as 1 or 0, matching the == 1 checks in
        // readHistoryBean.
        values.put("col_is_free", bean.free);
        values.put("col_episodes_size", bean.epCount);
        values.put("col_episodes_vid", bean.videoId);

        // A zero mHryTime is replaced by the current time in seconds, so 12,345,678 ms becomes
        // 12,345. A bean read back from this table keeps its stored time when it is added again.
        long time = bean.mHryTime;
        if (time == 0l)
            time = System.currentTimeMillis() / 1000l;
        values.put("col_history_date", time);
        return values;
    }


    /**
     * Backed by a set, so adding the same listener twice registers it once.
     */
    public void addListener(HistoryListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(HistoryListener listener) {
        if (listeners != null && listeners.contains(listener))
            listeners.remove(listener);
    }

}
