/*
 * Names the keys under which settings are saved and read back, such as night mode, headphone
 * pause, guide display, launch count, update prompts, privacy consent, login data and the test
 * switch.
 */
package com.event;

public class PrefKeys {

	/**
	 * Changing a key string orphans any value already saved under the old key.
	 */
	public static final String SP_NIGHT_MODEL = "sp_night_model";//夜间模式
	public static final String SP_HEADPHONE_OUT_PAUSE = "sp_headphone_pause";//拔出耳机暂停播放
	public static final String KEY_IS_SHOW_GUID = "key_is_show_guid"; //是否显示引导页
	public static final String KEY_REPORT_USER_APP = "key_report_user_app";//是否上报用户应用列表
	public static final String KEY_APP_LAUNCH_CNT = "key_app_launch_cnt";//app启动次数
	public static final String KEY_UPDATE_CANCEL_CNT = "key_update_cancel_cnt";
	public static final String KEY_LAST_SHOW_UPDATE_TIME = "key_last_show_update_time";
	public static final String KEY_UPDATE_VERSION = "key_update_version";
	public static final String KEY_IS_AGREE_PRIVACY = "key_is_agree_privacy";
	public static final String KEY_FAVORITE_DRAMA_GENRE = "key_favorite_drama_genre";//最喜欢的剧目分类

	/**
	 * 用户信息持久化
	 */
	public static final String KEY_LOGIN_INFO = "loginInfo";
	public static final String KEY_LOGIN_FLAG = "loginFlag";

	/** 打开测试环境 **/
	public static final String KEY_OPEN_TEST = "key_open_test";

}
