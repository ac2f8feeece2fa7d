/*
 * Gathers the string keys the app refers to by constant instead of by literal, grouped by feature
 * with short notes above each group. The class has no methods or state: every member is a public
 * static final String, and no two members share a value. Values follow two casings, an upper-case
 * copy of the constant's name or a lower-case form, and a few drop part of the name, so the stored
 * text cannot always be inferred from the identifier.
 */
package com.event;

/**
 * Each member is a compile-time constant, so Java copies its value into every class that reads it;
 * after changing a value, those classes must be recompiled as well or they keep the old string.
 */
public class EventConstants {
	/**
	 * 闪屏页面结束
	 */
	public static final String EVENT_SPLASH_FINISH = "EVENT_SPLASH_FINISH";
	/**
	 * 闪屏页面权限获取成功
	 */
	public static final String EVENT_SPLASH_PERMISSION = "event_splash_permission";
	/**
	 * 下载权限获取成功
	 */
	public static final String EVENT_DOWN_PERMISSION = "event_down_permission";
	/**
	 * 分享业务完成
	 */
	public static final String EVENT_SHARE = "event_share";
	/**
	 * 测速播放日志
	 */
	public static final String REAL_PLAY_LOG = "real_play_log";
	/**
	 * 视频播放日志
	 */
	public static final String VIDEO_PLAY_LOG_V2 = "video_play_log_v2";
	/**
	 * Both values here are lower-case forms of their names, so a lookup done with the upper-case
	 * name text would not match them.
	 */
	public static final String SHOW_SHARE_DD = "show_share_dd";
	public static final String TIPS_SHARE = "tips_share";

	/**
	 * 非wifi下展示广点通广告
	 */
	public static final String CHANNEL_SHOW_APPX_AD = "channel_show_appx_ad";
	public static final String CHANNEL_SHOW_YOUKU_AD = "channel_show_youku_ad";
	//广告版本控制开关
	public static final String VERSION_SHOW_APPX_AD = "version_show_appx_ad";
	/**
	 * Lower-case like the ad switches above, while the next key keeps its name in upper case, so
	 * casing changes from one constant to the next.
	 */
	public static final String SEARCH_HOT_KEY = "search_hot_key";
	public static final String ONLINE_PLAY = "ONLINE_PLAY";
	/**
	 * 广告加载dex成功
	 */
	public static final String EVENT_LOAD_MELNODEX_AD_DEX = "event_load_melnodex_ad_dex";
	/**
	 * From here on, several keys repeat their own names exactly in upper case, unlike the
	 * lower-case dex key just above.
	 */
	public static final String EVENT_START_PROXY_ERROR = "EVENT_START_PROXY_ERROR";
	public static final String EVENT_YK_M3U8_FAILED = "EVENT_YK_M3U8_FAILED";
	/**
	 * Shares the EDIT_DRAMA_GENRE text with the constant below but keeps the REAL_ prefix, so the
	 * two strings never compare equal.
	 */
	public static final String REAL_EDIT_DRAMA_GENRE = "REAL_EDIT_DRAMA_GENRE";
	/**
	 * 点击编辑drama_genre键
	 */
	public static final String EDIT_DRAMA_GENRE_CLICK = "EDIT_DRAMA_GENRE_CLICK";
	public static final String AUDIO_PLAY_NAME = "AUDIO_PLAY_NAME";
	public static final String EPISODES_PLAY_LOG = "EPISODES_PLAY_LOG";
	/**
	 * The value drops the CONFIG_ prefix and is lower case, so searching the code for the name's
	 * text will not find places that use the raw string.
	 */
	public static final String CONFIG_HIDE_CHANNEL_ID = "hide_channel_id";
	/**
	 * 低内存通知
	 */
	public static final String EVENT_LOW_MEMORY = "EVENT_LOW_MEMORY";
	/**
	 * Release and stop failures get separate keys, so the two cases can be told apart by the
	 * string alone.
	 */
	public static final String RELEASE_MEDIA_PLAYER_FAILED = "RELEASE_MEDIA_PLAYER_FAILED";
	public static final String STOP_MEDIA_PLAYER_FAILED = "STOP_MEDIA_PLAYER_FAILED";
	/**
	 * 视频播放状态
	 */
	public static final String VIDEO_PLAY_STATE = "video_play_state";
	/**
	 * 视频播放报错串
	 */
	public static final String VIDEO_PLAYER_FAILURE = "video_player_failure";
	public static final String VIDEO_PLAY_ERROR_CODE = "video_play_error_code";

	/**
	 * The trailing digit is part of each string, giving three distinct keys for one family of open
	 * errors.
	 */
	public static final String OPEN_ERROR_TYPE_EVENT1 = "OPEN_ERROR_TYPE_EVENT1";
	public static final String OPEN_ERROR_TYPE_EVENT2 = "OPEN_ERROR_TYPE_EVENT2";
	public static final String OPEN_ERROR_TYPE_EVENT3 = "OPEN_ERROR_TYPE_EVENT3";
	/**
	 * The copy-error value begins with the copy value, so a startsWith test on event_usb_copy
	 * would also match event_usb_copy_error.
	 */
	public static final String EVENT_USB_DEVICE = "event_usb_device";
	public static final String EVENT_USB_COPY = "event_usb_copy";
	public static final String EVENT_USB_COPY_ERROR = "event_usb_copy_error";
	/**
	 * 关于我们
	 */
	public static final String EVENT_ABOUT_US = "EVENT_ABOUT_US";
	/**
	 * 清理缓存
	 */
	public static final String EVENT_CLEAR_CACHE = "EVENT_CLEAR_CACHE";
	/**
	 * 系统设置
	 */
	public static final String EVENT_SYSTEM_SETTING = "EVENT_SYSTEM_SETTING";
	/**
	 * 版本更新
	 */
	public static final String EVENT_UPDATE_VERSION = "EVENT_UPDATE_VERSION";
	/**
	 * 网络下载
	 */
	public static final String EVENT_DOWNLOAD_VIDEO = "EVENT_DOWNLOAD_VIDEO";
	/**
	 * 系统退出登录
	 */
	public static final String EVENT_EXIT_LOGIN = "EVENT_EXIT_LOGIN";
	/**
	 * 下载app
	 */
	public static final String EVENT_DOWNLOAD_APP = "EVENT_DOWNLOAD_APP";
	/**
	 * 首页热门
	 */
	public static final String EVENT_HOME_HOT = "EVENT_HOME_HOT";
	/**
	 * 视频搜索成功事件
	 */
	public static final String EVENT_SEARCH_CONTENT = "event_search_content";
	/**
	 * 搜索历史视频播放
	 */
	public static final String EVENT_PLAY_SEARCH_VIDEO = "event_play_search_video";
	/**
	 * 视频外呼播放界面
	 */
	public static final String EVENT_VIDEO_PLAY_PAGE = "event_video_play_page";
	/**
	 * 本地播放音频
	 */
	public static final String EVENT_AUDIO_PLAY = "EVENT_AUDIO_PLAY";
	/**
	 * 音频播放详情
	 */
	public static final String EVENT_PLAY_AUDIO_INFO = "event_play_audio_info";
	/**
	 * 删除已存储视频文件
	 */
	public static final String EVENT_DISK_SPACE = "EVENT_DISK_SPACE";
	/**
	 * 播放历史视频
	 */
	public static final String EVENT_PLAY_HISTORY_VIDEO = "event_play_history_video";
	//额外查看详情播放数据
	public static final String EVENT_PLAY_VIDEO_INFO = "event_play_video_info";
	public static final String EVENT_LOGIN_PAGE = "EVENT_LOGIN_PAGE";
	public static final String EVENT_DANCE_VIDEO = "EVENT_DANCE_VIDEO";
	public static final String EVENT_DANCE_MUSIC = "EVENT_DANCE_MUSIC";
	/**
	 * 新闻
	 */
	public static final String EVENT_DUO_NEWS = "EVENT_DUO_NEWS";
	/**
	 * EVENT_READ_NEWS and EVENT_DUO_NEWS are distinct strings even though both sit in the news
	 * group.
	 */
	public static final String EVENT_READ_NEWS = "EVENT_READ_NEWS";
	public static final String EVENT_REPERTORY_CLICK_EVENT = "EVENT_REPERTORY_CLICK_EVENT";
	/**
	 * 太极
	 */
	public static final String EVENT_ALBUM_HEAD_TAIJI_DOWN = "EVENT_ALBUM_HEAD_TAIJI_DOWN";
	/**
	 * Display and download of the taiji promotion use separate keys, mirroring the oldboy and
	 * opera groups below.
	 */
	public static final String EVENT_PROMOTE_TAIJI_DISPLAY = "EVENT_PROMOTE_TAIJI_DISPLAY";
	public static final String EVENT_PROMOTE_TAIJI_DOWN = "EVENT_PROMOTE_TAIJI_DOWN";
	/**
	 * 老年戏
	 */
	public static final String EVENT_ALBUM_HEAD_OLDBOY_DOWN = "EVENT_ALBUM_HEAD_OLDBOY_DOWN";
	public static final String EVENT_PROMOTE_OLDBOY_DOWN = "EVENT_PROMOTE_OLDBOY_DOWN";
	public static final String EVENT_PROMOTE_OLDBOY_DISPLAY = "EVENT_PROMOTE_OLDBOY_DISPLAY";
	/**
	 * The two erge keys sit after the oldboy group but carry their own ERGE text, so they never
	 * equal the oldboy keys.
	 */
	public static final String EVENT_ERGE_ALBUM_SONG_DOWN = "EVENT_ERGE_ALBUM_SONG_DOWN";
	public static final String EVENT_ERGE_ALBUM_CARTOON_DOWN = "EVENT_ERGE_ALBUM_CARTOON_DOWN";
	/**
	 * 戏曲
	 */
	public static final String EVENT_ALBUM_HEAD_OPERA_DOWN = "EVENT_ALBUM_HEAD_OPERA_DOWN";
	public static final String EVENT_PROMOTE_OPERA_DISPLAY = "EVENT_PROMOTE_OPERA_DISPLAY";
	public static final String EVENT_PROMOTE_OPERA_DOWN = "EVENT_PROMOTE_OPERA_DOWN";
	/**
	 * These four upper-case keys end with _EVENT, and that suffix is part of each value itself.
	 */
	public static final String EVENT_ALBUM_PAGE_SELECT_EVENT = "EVENT_ALBUM_PAGE_SELECT_EVENT";
	public static final String EVENT_ARTIST_CLICK_EVENT = "EVENT_ARTIST_CLICK_EVENT";
	public static final String EVENT_REPERTORY_SUB_PAGE_EVENT = "EVENT_REPERTORY_SUB_PAGE_EVENT";
	public static final String EVENT_VIDEO_MORE_SEARCH_EVENT = "EVENT_VIDEO_MORE_SEARCH_EVENT";
	/**
	 * 历史播放
	 */
	public static final String EVENT_MINE_HISTORY = "EVENT_MINE_HISTORY";
	/**
	 * Edit, long edit, select all, select item and delete each get a key, all keeping the
	 * EVENT_HISTORY_ prefix in the value.
	 */
	public static final String EVENT_HISTORY_EDIT = "EVENT_HISTORY_EDIT";
	public static final String EVENT_HISTORY_LONG_EDIT = "EVENT_HISTORY_LONG_EDIT";
	public static final String EVENT_HISTORY_ALL_SELECT = "EVENT_HISTORY_ALL_SELECT";
	public static final String EVENT_HISTORY_ITEM_SELECT = "EVENT_HISTORY_ITEM_SELECT";
	public static final String EVENT_HISTORY_DELETE = "EVENT_HISTORY_DELETE";
	/**
	 * 音频
	 */
	public static final String EVENT_MUSIC_ALBUM = "EVENT_MUSIC_ALBUM";
	public static final String EVENT_MUSIC_AREA_COLL = "EVENT_MUSIC_AREA_COLL";
	/**
	 * 我的下载
	 */
	public static final String EVENT_MINE_DOWNLOAD = "EVENT_MINE_DOWNLOAD";
	/**
	 * Both values drop the EVENT_ prefix and are lower case, so download_src and play_src are the
	 * strings actually stored.
	 */
	public static final String EVENT_DOWNLOAD_SRC = "download_src";
	public static final String EVENT_PLAY_SRC = "play_src";
	//边看边存完成
	public static final String EVENT_WUQU_DOWN = "EVENT_WUQU_DOWN";
	//边看边存在线播放
	public static final String EVENT_WUQU_PLAY = "EVENT_WUQU_PLAY";
	/**
	 * 优酷平台
	 */
	public static final String EVENT_YK_SHORT_VIDEO = "event_yk_short_video";
	/**
	 * event_youku_play is a prefix of the error and success values, so prefix matching on it
	 * catches all three.
	 */
	public static final String EVENT_YOUKU_PLAY = "event_youku_play";
	public static final String EVENT_YOUKU_PLAY_ERROR = "event_youku_play_error";
	public static final String EVENT_YOUKU_PLAY_SUCCESS = "event_youku_play_success";
	/**
	 * 用户信息
	 */
	public static final String EVENT_EDIT_USER_CAMERA = "EVENT_EDIT_USER_CAMERA";
	public static final String EVENT_EDIT_USER_ALBUM = "EVENT_EDIT_USER_ALBUM";
	public static final String EVENT_EDIT_USER_INFO = "EVENT_EDIT_USER_INFO";
	public static final String EVENT_EDIT_USER_SAVE = "EVENT_EDIT_USER_SAVE";
	public static final String EVENT_EDIT_USER_SAVE_OK = "EVENT_EDIT_USER_SAVE_OK";
	public static final String EVENT_CHANGE_USER_PIC = "EVENT_CHANGE_USER_PIC";
	public static final String EVENT_CHANGE_USER_BG = "EVENT_CHANGE_USER_BG";
	public static final String EVENT_HOME_LIST_PLAY = "event_home_list_play";

	/**
	 * 网络歌单合并
	 */
	public static final String EVENT_CLOUD_LIST_MERGE = "EVENT_CLOUD_LIST_MERGE";
	/**
	 * 本地搜索结果选择
	 */
	public static final String EVENT_SELECT_SEARCH_RESULT = "event_select_search_result";
	/**
	 * 平台登陆成功事件
	 */
	public static final String EVENT_LOGIN_SERVER_OK = "EVENT_LOGIN_SERVER_OK";
	/**
	 * 平台登陆自动登陆成功事件
	 */
	public static final String EVENT_LOGIN_AUTH_OK = "EVENT_LOGIN_AUTH_OK";

	public static final String EVENT_LAUNCH_LOGIN_OK = "EVENT_LAUNCH_LOGIN_OK";

	/**
	 * This value is a prefix of EVENT_LOGIN_PAGE, EVENT_LOGIN_SERVER_OK and EVENT_LOGIN_AUTH_OK,
	 * so only an exact equality check singles it out.
	 */
	public static final String EVENT_LOGIN = "EVENT_LOGIN";

	/**
	 * Upper-case like the login keys, while the promotion keys after it are lower case.
	 */
	public static final String EVENT_PLAY_FROM_LIST = "EVENT_PLAY_FROM_LIST";
	/**
	 * 推广app展示
	 */
	public static final String EVENT_PROMOTE_APP = "event_promote_app";
	/**
	 * 推广app下载
	 */
	public static final String EVENT_PROMOTE_DOWN = "event_promote_down";
	/**
	 * 更新下载失败
	 */
	public static final String EVENT_UPDATE_DOWN_FAIL = "EVENT_UPDATE_DOWN_FAIL";
	/**
	 * 更新下载成功
	 */
	public static final String EVENT_UPDATE_DOWN_SUCCESS = "EVENT_UPDATE_DOWN_SUCCESS";
	/**
	 * 更新对话框确定
	 */
	public static final String EVENT_UPDATE_DIALOG_OK = "EVENT_UPDATE_DIALOG_OK";
	/**
	 * 更新对话框展示
	 */
	public static final String EVENT_UPDATE_DIALOG_SHOW = "EVENT_UPDATE_DIALOG_SHOW";
	/**
	 * 去应用市场更新
	 */
	public static final String EVENT_UPDATE_MARKET_SUCCESS = "EVENT_UPDATE_MARKET_SUCCESS";

	/**
	 *视频点赞
	 */
	public static final String EVENT_GOOD_PRAISE = "EVENT_GOOD_PRAISE";
}
