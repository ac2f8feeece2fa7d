/*
 * Keeps download records in download_table, one row per resource keyed by its col_rid and parent
 * col_pid. Every public write and query is wrapped in runTransaction, so it runs later on a pool
 * thread and results come back only through callbacks. Beans are turned into columns by
 * toContentValues and read back by cursorToBean, and the two must agree on column names. Inserts
 * go through insertIfAbsent, so an existing rid and pid pair is skipped rather than added again.
 */
package com.melnodex.opreatv.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.melsatia.DataCallback;
import com.database.TableSchema;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.type.ResType;
import com.melnodex.opreatv.data.type.SourceType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 存储和读取下载信息
 */
public class DownloadDao extends BaseDbDao {

    /**
     * Created lazily by getInstance, with a second null check under the class lock.
     */
    private static DownloadDao instance;

    public static DownloadDao getInstance() {
        if (instance == null)
            synchronized (DownloadDao.class) {
                if (instance == null)
                    instance = new DownloadDao();
            }
        return instance;
    }

    private DownloadDao() {
    }

    /**
     * Inserts the bean only when no row has the same col_rid and col_pid. A bean with a non-empty
     * mDUrl is marked as having storage permission before the insert, and that flag is set on the
     * caller's own object.
     */
    private void insertIfAbsent(SQLiteDatabase database, String tableName, CommonBean bean) {
        Cursor cursor = queryNonEmpty(database, tableName, "col_rid=" + bean.mRid + " and "
                + "col_pid=" + bean.mPid, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return;
        }
        if (!TextUtils.isEmpty(bean.mDUrl))
            bean.isHasStorgePermission = true;
        database.insert(tableName, null, toContentValues(bean));
    }

    private Cursor queryWhere(
            SQLiteDatabase database,
            String tableName,
            String selection
    ) {
        return queryNonEmpty(database, tableName, selection, null);
    }

    /**
     * Returns an open cursor only when it has at least one row. An empty result is closed and
     * becomes null, so callers need only a null check and must close what they get.
     */
    private Cursor queryNonEmpty(
            SQLiteDatabase database,
            String tableName,
            String selection,
            String[] selectionArgs) {
        Cursor cursor = database.query(tableName, null, selection,
                selectionArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
            return cursor;
        if (cursor != null)
            cursor.close();
        return null;
    }

    /**
     * 添加下载
     *
     * @param bean
     */
    public void addDownload(CommonBean bean, CommonBean downloadBean) {
        addDownloadTo("download_table", bean, downloadBean);
    }

    public void addDownloads(CommonBean parent, List<CommonBean> beans) {
        replaceDownloads("download_table", parent, beans);
    }

    /**
     * 添加下载记录
     *
     * @param downloadBean
     */
    public void addDownloadTo(String tableName, CommonBean parent, CommonBean downloadBean) {
        // A single record goes through the same list path as batches, so the parent is inserted
        // first and duplicates are skipped.
        if (downloadBean == null)
            return;
        List<CommonBean> list = new ArrayList<>();
        list.add(downloadBean);
        replaceDownloads(tableName, parent, list);
    }

    /**
     * 添加下载记录
     *
     * @param beans
     */
    public void replaceDownloads(final String tableName,
                                 final CommonBean parent,
                                 final List<CommonBean> beans) {
        // An empty or null list returns before anything is queued, so the parent is not inserted
        // either.
        if (beans == null || beans.size() <= 0)
            return;
        runTransaction(new TableSchema() {
            @Override
            public void create(SQLiteDatabase database) {
                // The parent row goes in first, then rows already under it are found by a col_pid
                // equal to the parent's mRid.
                insertIfAbsent(database, tableName, parent);
                Cursor cur = queryWhere(database, tableName, "col_pid=" + parent.mRid);
                Set<Integer> existIDSet = new HashSet<>();
                if (cur != null) {
                    while (cur.moveToNext()) {
                        existIDSet.add(getIntColumn(cur, "col_rid"));
                    }
                    cur.close();
                }
                // Example: parent mRid 7 already has children with rid 1 and 2 stored under pid 7.
                // Given beans 1, 2 and 3, only bean 3 reaches insertIfAbsent, which checks rid and
                // pid again.
                for (CommonBean bean : beans) {
                    if (existIDSet.contains(bean.mRid))
                        continue;
                    insertIfAbsent(database, tableName, bean);
                }
            }
        });
    }

    /**
     * 查询下载
     *
     * @param whereClause
     * @param callback
     */
    public void queryDownloads(final String whereClause, final DataCallback<List<CommonBean>> callback) {
        // The where clause is passed to the query as given, and null selects every row. The
        // callback runs on the pool thread while the lock is held and gets an empty list, not
        // null, when nothing matches; if reading throws, it is not called.
        runTransaction(new TableSchema() {
            @Override
            public void create(SQLiteDatabase database) {
                Cursor cursor = queryWhere(database, "download_table", whereClause);
                List<CommonBean> retList = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        CommonBean item = cursorToBean(cursor);
                        retList.add(item);
                    }
                    cursor.close();
                }
                if (callback != null)
                    callback.onResult(retList);
            }
        });
    }

    public void updateDownload(final String whereClause, final CommonBean downloadBean) {
        if (downloadBean == null)
            return;
        // Rows are matched by col_rid alone, and every column from toContentValues is overwritten,
        // including col_pid. col_child_type stays unchanged when mChildType is null.
        runTransaction(new TableSchema() {
            @Override
            public void create(SQLiteDatabase database) {
                database.update("download_table", toContentValues(downloadBean),
                        "col_rid=" + downloadBean.mRid, null);
            }
        });
    }

    /**
     * Each field is read by column name. A column missing from the cursor gives -1 for numbers and
     * null for strings. The search and permission flags are true only for a stored 1, while
     * col_is_end counts any positive value.
     */
    private CommonBean cursorToBean(Cursor cursor) {
        CommonBean bean = new CommonBean();

        bean.mName = getStringColumn(cursor, "col_name");
        bean.mRid = getIntColumn(cursor, "col_rid");
        bean.mPid = getIntColumn(cursor, "col_pid");
        bean.mThirdPartyId = getStringColumn(cursor, "col_third_party_id");
        bean.mPname = getStringColumn(cursor, "col_pname");
        bean.mResSrc = SourceType.parse(getStringColumn(cursor, "col_source"));
        bean.mResType = ResType.parse(getIntColumn(cursor, "col_res_type"));
        bean.mArtist = getStringColumn(cursor, "col_artist");

        bean.mChildCount = getIntColumn(cursor, "col_child_count");
        bean.mChildType = ResType.parse(getIntColumn(cursor, "col_child_type"));

        bean.mDownloadSize = getIntColumn(cursor, "col_dload_length");
        bean.mDlProgress = getIntColumn(cursor, "col_dload_progress");
        bean.mFileSize = getIntColumn(cursor, "col_file_length");

        bean.mUrl = getStringColumn(cursor, "col_url");
        bean.mImgUrl = getStringColumn(cursor, "col_img");

        bean.mSummary = getStringColumn(cursor, "col_summary");
        bean.mPlayCount = getIntColumn(cursor, "col_play_count");
        bean.mCreateYear = getStringColumn(cursor, "col_create_year");
        bean.mArea = getStringColumn(cursor, "col_area");
        bean.mLang = getStringColumn(cursor, "col_lang");
        bean.mTags = getStringColumn(cursor, "col_tags");
        bean.mScore = getStringColumn(cursor, "col_score");
        bean.isEnd = getIntColumn(cursor, "col_is_end") > 0;
        bean.mDuration = getIntColumn(cursor, "col_duration");

        bean.mDUrl = getStringColumn(cursor, "col_ddurl");
        bean.isSearch = (getIntColumn(cursor, "col_is_search") == 1);
        bean.isHasStorgePermission = getIntColumn(cursor, "col_has_permission") == 1 ? true : false;

        return bean;
    }

    /**
     * mResSrc and mResType must be non-null, since their values are taken without a check.
     * mChildType may be null, and then its column is left out.
     */
    private ContentValues toContentValues(CommonBean bean) {
        ContentValues values = new ContentValues();
        values.put("col_name", bean.mName);

        values.put("col_rid", bean.mRid);
        values.put("col_pid", bean.mPid);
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
        // The Boolean is bound as 1 or 0, matching the == 1 check in cursorToBean.
        values.put("col_is_search", bean.isSearch);

        values.put("col_has_permission", bean.isHasStorgePermission ? 1 : 0);
        return values;
    }

    /**
     * Each entry maps a col_rid key to its col_pid value and deletes rows matching both; entries 5
     * to 2 and 9 to 2 remove rid 5 and rid 9 under pid 2. Because keys are unique, a rid can be
     * deleted under only one pid per call.
     */
    public final void deleteDownloads(final SparseIntArray list) {
        if (list == null || list.size() <= 0)
            return;
        runTransaction(new TableSchema() {
            @Override
            public void create(SQLiteDatabase database) {
                for (int i = 0; i < list.size(); i++) {
                    int key = list.keyAt(i);
                    database.delete("download_table",
                            "col_rid=" + key
                                    + " and col_pid=" + list.get(key), null);
                }
            }
        });
    }
}
