/*
 * Holds the history table's name and column names, and creates the table with all its current
 * columns. Unlike the download table it has col_ppid, col_img_purl, col_history_date and the free
 * and episode columns, and lacks col_dance_id and col_has_permission. Files older than version 3
 * get the whole table from DatabaseHelper.onUpgrade through this same method, so it already holds
 * the columns that later upgrade blocks add. Those blocks then find the columns present and skip
 * them.
 */
package com.database;

import android.database.sqlite.SQLiteDatabase;

public class HistoryTable{

	public static final String TABLE_HISTORY = "history_table";

	public static final String COL_NAME = "col_name";
	public static final String COL_RID = "col_rid";
	public static final String COL_PID = "col_pid";
	public static final String COL_PPID = "col_ppid";
	public static final String COL_THIRD_ID = "col_third_party_id";
	public static final String COL_PNAME = "col_pname";
	public static final String COL_SOURCE = "col_source";
	public static final String COL_RESTYPE = "col_res_type";

	public static final String COL_ARTIST = "col_artist";
	public static final String COL_CHILD_COUNT = "col_child_count";
	public static final String COL_CHILD_TYPE = "col_child_type";
	public static final String COL_DLOAD_STATUS = "col_dload_status";
	public static final String COL_DLOAD_LENGTH = "col_dload_length";
	public static final String COL_DLOAD_PROGRESS = "col_dload_progress";

	public static final String COL_FILE_LENGTH = "col_file_length";
	public static final String COL_URL = "col_url";
	/**
	 * Only history has this column; the download table has no matching one.
	 */
	public static final String COL_IMG_PURL = "col_img_purl";
	public static final String COL_DDURL = "col_ddurl";
	public static final String COL_IMG = "col_img";
    public static final String COL_SUMMARY = "col_summary";
    public static final String COL_PLAY_COUNT = "col_play_count";
    public static final String COL_CREATE_YEAR = "col_create_year";
    public static final String COL_AREA = "col_area";
    public static final String COL_LANG = "col_lang";
    public static final String COL_TAGS = "col_tags";
    public static final String COL_SCORE = "col_score";
    public static final String COL_IS_END = "col_is_end";

    public static final String COL_HISTORY_DATE = "col_history_date";
	public static final String COL_IS_SEARCH = "col_is_search";

	/**
	 * Added by the version 8 upgrade for files that had the table before it.
	 */
	public static final String COL_IS_FREE = "col_is_free";
	/**
	 * Both episode columns come from the version 7 upgrade for older files.
	 */
	public static final String COL_EPISODES_SIZE = "col_episodes_size";
	public static final String COL_EPISODES_VID = "col_episodes_vid";
	public static final String COL_DURATION = "col_duration";

	// create history_table

	public static void createHistoryTable(SQLiteDatabase db) {
		// Every column except _id accepts NULL, so a row inserted without a value reads back NULL
		// there.
		String createHistoryTabSql = "CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY
				+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, col_name varchar(100), "
				+ "col_rid INTEGER, col_pid INTEGER, col_ppid INTEGER, col_third_party_id varchar(100), col_pname varchar(100), col_source varchar(100), col_res_type INTEGER, col_artist varchar(50), col_child_count INTEGER, col_child_type INTEGER, "
				+ "col_dload_status INTEGER, col_dload_length INTEGER, col_dload_progress INTEGER, col_file_length INTEGER, col_url varchar(100), col_img_purl varchar(100), col_ddurl varchar(100),col_img varchar(100), "
				+ "col_summary varchar(200), col_play_count INTEGER, col_create_year varchar(50), col_area varchar(50), col_lang varchar(50), col_tags varchar(50), col_score varchar(50), "
				+ "col_is_end INTEGER, col_history_date INTEGER, col_is_search INTEGER, col_is_free INTEGER, col_episodes_size INTEGER, col_episodes_vid INTEGER, col_duration INTEGER "
				+" );";
		db.execSQL(createHistoryTabSql);

	}

}
