/*
 * Gathers the app's fixed codes and strings in one place: action, root, nav and list-method ids;
 * load, sleep and download message codes; analytics event names; user-facing messages; and size
 * and time limits. Public static non-final fields sit alongside the constants and act as
 * process-wide settings that any class can read or overwrite, such as sleep mode, content filters,
 * buffer lengths and client IP details. These fields are neither synchronized nor volatile, so a
 * value written on one thread is not guaranteed to be visible on another. Numbers repeat across
 * groups, so a code has meaning only when its group is known.
 */
package com.event;

import java.util.HashSet;

/**
 * 应用的业务常量
 */
public class AppConstants {

	/**
	 * Negative pseudo-list ids. RECENT's -1 equals ACTION_GET_MORE, LOAD_PAUSE and SLEEP_NONE, so
	 * what a -1 means depends on where it is read.
	 */
	public static final int FAVORITE = -2;

	public static final int RECENT = -1;

	/**
	 * Event names reported to the analytics service. The string value, not the constant name, is
	 * the reported key, so changing a value starts a separate event.
	 */
	public static final String UMENGEVENT_PLAY_COUNT = "PlayCount";
	public static final String UMENGEVENT_PLAY_ANTI_COUNT = "AntiRetryCount";
	public static final String UMENGEVENT_PLAY_FAIL = "PlayFail";
	public static final String UMENGEVENT_LIST_FAIL = "Request_List";
	public static final String UMENGEVENT_PLAY_LOCAL_COUNT = "PlayLocalCount";
	public static final String UMENGEVENT_ANTI_FAIL = "Request_Anti";
	public static final String UMENGEVENT_BACK_HEAD = "Back_HardBack";
	public static final String UMENGEVENT_BACK_SOFT = "Back_SoftBack";

	/**
	 * Success and failure event names for each network source, paired so each source reports both
	 * outcomes.
	 */
	public static final String UMENGEVENT_KUWO_FAIL = "Network_KuwoFail";
	public static final String UMENGEVENT_KUWO_SUCCESS = "Network_KuwoSuccess";
	public static final String UMENGEVENT_BAIDU_FAIL = "Network_BaiduFail";
	public static final String UMENGEVENT_BAIDU_SUCCESS = "Network_BaiduSuccess";

	/**
	 * ACTION_NAV takes 21, the slot just past ACTION_FAVORITE_PICTURE (20).
	 */
	public static final int ACTION_NAV = 21;
	public static final int ACTION_GET_ROOT_CATES = 0;// 获得顶级分类
	public static final int ACTION_GET_SONG_LISTS = 1;
	public static final int ACTION_KEYWORD_SEARCH = 2;
	public static final int ACTION_GET_HOTKEYS = 3;
	public static final int ACTION_PLAY_AUDIO = 4;
	public static final int ACTION_GET_HOTSONG = 5;
	public static final int ACTION_GET_HOTSTORY = 6;
	public static final int ACTION_GET_PLAYINGLIST = 7;
	public static final int ACTION_MINE_GROUP = 8;
	public static final int ACTION_RECENT = 9;
	public static final int ACTION_FAVORITE_SONG = 10;
	public static final int ACTION_FAVORITE_STORY = 11;
	public static final int ACTION_GET_CATES = 12;
	public static final int ACTION_GET_COLLECTION = 13;
	public static final int ACTION_KEYWORDINPUT_SEARCH = 14;
	public static final int ACTION_GET_VIDEOS = 15;
	public static final int ACTION_PLAY_VIDEO = 16;
	/**
	 * Derived as 16 + 1 = 17, filling the gap before ACTION_GET_PICTURE (18). Changing
	 * ACTION_PLAY_VIDEO moves this value too and can make it collide with 18.
	 */
	public static final int ACTION_FAVORITE_VIDEO = ACTION_PLAY_VIDEO+1;
	public static final int ACTION_GET_PICTURE = 18;
	public static final int ACTION_PLAY_PICTURE = 19;
	/**
	 * Derived as 19 + 1 = 20, following the same pattern as ACTION_FAVORITE_VIDEO.
	 */
	public static final int ACTION_FAVORITE_PICTURE = ACTION_PLAY_PICTURE+1;
	/**
	 * The only negative action code; every other ACTION_ int lies in 0..33, so -1 cannot equal a
	 * real action.
	 */
	public static final int ACTION_GET_MORE = -1;
	public static final int ACTION_COMMUNITY = 28;

	/**
	 * Root request ids that share numbers with other groups: REQUEST_ID_MINE_ROOT is 8, like
	 * ACTION_MINE_GROUP, and ROOT_ID_CARTOON is 26, like ACTION_NOVEL and METHOD_AUDIO_SET.
	 */
	public static final int REQUEST_ID_MINE_ROOT = 8;
	public static final int REQUEST_ID_VIDEO_ROOT = 23;
	public static final int REQUEST_ID_LISTEN_ROOT = 24;
	public static final int REQUEST_ID_STUDY_ROOT = 25;
	public static final int ROOT_ID_CARTOON = 26;

	/**
	 * Action codes continue at 26–33; ACTION_COMMUNITY (28), declared above, fills the gap between
	 * ACTION_GET_GAMES and ACTION_SEARCH_HOTKEY.
	 */
	public static final int ACTION_NOVEL = 26;
	public static final int ACTION_GET_GAMES = 27;
	public static final int ACTION_SEARCH_HOTKEY = 29;
	public static final int ACTION_SEARCH_PUSH = 30;
	public static final int ACTION_SEARCH_HISTORY = 31;
	public static final int ACTION_SEARCH_INPUT = 32;
	public static final int ACTION_SEARCH_DEFAULT = 33;

	/**
	 * The action and extra names must match the strings the launcher's install-shortcut broadcast
	 * expects, so their values cannot be renamed freely.
	 */
	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	public static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
	public static final String CREATED_SHORCUT = "created_shortcut";

	/**
	 * Real categories take 1–6 and special sources take -10 to -14, so the two ranges never
	 * overlap.
	 */
	public static class RootIds {
		public static final int ROOT_ID_DANCE = 1;
		public static final int ROOT_ID_HEALTH = 2;
		public static final int ROOT_ID_MUSIC = 3;
		public static final int ROOT_ID_OTHER = 4;
		public static final int ROOT_ID_NEWS = 5;
		public static final int ROOT_ID_WUQU = 6;

		public static final int SEARCH_ID = -10;
		public static final int PUSH_ID = -11;
		public static final int WUQU_VIDEO_ID = -12;
		public static final int WUQU_MUSIC_ID = -13;
		public static final int YOUKU_FEED_ID = -14;
		/**
		 * 聚合数据 必有字段
		 */
		public static final int ALL_SET = -100;
	}

	/**
	 * Nav ids start at 101 and 121, above every action code (at most 33) and root id (at most 6),
	 * so they cannot be confused with either.
	 */
	public static class NavIds {
		public static final int NAV_ID_HOT = 101;
		public static final int NAV_ID_NEW = 102;
		public static final int NAV_ID_REPERTORY = 103;
		public static final int NAV_ID_ARTIST = 104;
		public static final int NAV_ID_HD = 105;

		public static final int NAV_ID_FULL = 121;
		public static final int NAV_ID_EXCERPTS = 122;
	}

	/**
	 * Most list method codes reuse the matching action number: audio list 1 =
	 * ACTION_GET_SONG_LISTS, video list 15 = ACTION_GET_VIDEOS, picture list 18 =
	 * ACTION_GET_PICTURE and game list 27 = ACTION_GET_GAMES. METHOD_CATEGORY (100) has no action
	 * counterpart.
	 */
	public static final int METHOD_CATEGORY = 100;
	// 音频列表
	public static final int METHOD_AUDIO_LIST = 1;
	// 视频列表
	public static final int METHOD_VEDIO_LIST = 15;
	public static final int METHOD_PICTURE_LIST = 18;
	// 专辑列表
	public static final int METHOD_ALBUM_LIST = 21;
	public static final int METHOD_GAME_LIST = 27;

	/**
	 * Uses 19, the same number as ACTION_PLAY_PICTURE.
	 */
	public static final int METHOD_PICTURE = 19;

	/**
	 * Progress states run 0, 1, 2 in order, while pause (-1) and error (-2) are negative. For
	 * example, state >= LOAD_START is true for start and finish and false for wait, pause and
	 * error.
	 */
	public static final int LOAD_WAIT = 0;
	public static final int LOAD_START = 1;
	public static final int LOAD_FINISH = 2;
	public static final int LOAD_PAUSE = -1;
	public static final int LOAD_ERROR = -2;
	/**
	 * Chapter states reuse 0, 1, 2 in the same order as the load states.
	 */
	public static final int CHAPTER_NOR = 0;
	public static final int CHAPTER_LOAD = 1;
	public static final int CHAPTER_FINISH = 2;
	/**
	 * SLEEP_10 to SLEEP_90 equal the number in their names. SLEEP_NONE (-1), SLEEP_CUSTOM and
	 * SLEEP_SET are flag values that no preset can equal.
	 */
	public static final int SLEEP_NONE = -1;
	public static final int SLEEP_10 = 10;
	public static final int SLEEP_20 = 20;
	public static final int SLEEP_30 = 30;
	public static final int SLEEP_60 = 60;
	public static final int SLEEP_90 = 90;
	public static final int SLEEP_CUSTOM = 134217872;
	public static final int SLEEP_SET = 134217881;
	/**
	 * Count choices use -1 for none; every other value equals the number in its name.
	 */
	public static final int SETS_NONE = -1;
	public static final int SETS_1 = 1;
	public static final int SETS_2 = 2;
	public static final int SETS_3 = 3;
	public static final int SETS_5 = 5;
	public static final int SETS_10 = 10;
	public static final int SETS_15 = 15;
	public static final int METHOD_AUDIO_SET = 26;

	/**
	 * These messages are non-final statics, so any code can replace them at run time.
	 */
	public static class TipStrings {
		public static String TIP_NO_SDCARD = "未安装SD卡";
		public static String TIP_NO_SDCARD_PLAY = "抱歉，无法正常播放，请检查您的SD卡。";
		public static String TIP_NO_SDCARD_INIT = "抱歉，无法正常启动，请检查您的SD卡。";
		public static String TIP_NO_SDCARD_DOWNLOAD = "抱歉，无法正常下载，请检查您的SD卡。";
		public static String TIP_TIMEOUT = "网络不通, 请稍后再试";
		public static String TIP_START_DOWNLOAD = " 开始下载";
		public static String TIP_FINISH_DOWNLOAD = " 下载完成";
		public static String TIP_PLAYED_CHAPTER = "播放到";
		public static String TIP_NO_LOAD_FILE = "下载文件已被删除, 重新开始下载";
		public static String TIP_NO_SPACE = "您的剩余空间不足，请清理后再试";
		public static String TIP_NO_NETWORD = "还没有联网呢，先听听下载作品吧";
		public static String TIP_PLAYING_FIRST = "当前歌曲已是列表第一首";
		public static String TIP_PLAYING_END = "当前歌曲已是列表最后一首";
		public static String TIP_PLAYING_NONE = "这里是显示正在播放的歌曲列表,先听首歌吧。";
		public static String TIP_SEARCH_TIP = "请输入作品或艺术家";
		public static String TIP_CLEAR_HISTORY = "清空搜索记录";
		public static String TIP_SEARCH_NONETWORK = "没有联网, 暂时不能使用喔~";
		public static String TIP_CHECK_NETWORK = "网络似乎有点问题，请检查数据连接或wifi设置。";
		public static String TIP_NOT_SUPPORT = "非常抱歉, 暂不支持在您的设备上播放";
		public static String TIP_NIGHT_MODEL = "夜间模式";
		public static String TIP_DAY_MODEL = "日间模式";
		/**
		 * Messages shown when a custom sleep time falls outside the bounds of more than 1 minute
		 * and less than 24 hours.
		 */
		public static String TIP_CUSTOM_TIME_ILLEGAL_0 = "睡眠时间需大于1分钟";
		public static String TIP_CUSTOM_TIME_ILLEGAL_24 = "睡眠时间需小于24小时";
		public static String TIP_CANCEL_SLEEP = "您已取消睡眠设定";
		/**
		 * The BEFORE and END fragments are meant to surround a minute count, forming one message
		 * that the app will exit after that many minutes.
		 */
		public static String TIP_CANCEL_SLEEP_BEFORE = "儿歌故事屋将于";
		public static String TIP_CANCEL_SLEEP_END = "分钟后退出";
		public static String TIP_INIT_TIME = "00:00";
	}

	public static final long ONE_SECOND_MS = 1000;// 一秒
	/**
	 * NETLIST_* and LIST_* share the same four values, so a handler must know which group it is
	 * reading.
	 */
	public static final int NETLIST_CATEGORY = 134217729;
	public static final int NETLIST_ARTIST = 134217730;
	public static final int NETLIST_ALBUM = 134217731;
	public static final int NETLIST_SONGLIST = 134217732;

	public static final int LIST_NULL = 134217729;
	public static final int LIST_NONE = 134217730;
	public static final int LIST_NEW = 134217731;
	public static final int LIST_DATACHANGE = 134217732;

	/**
	 * Download progress and error codes reuse the same numeric range as the list codes above.
	 */
	public static final int PLAY_DOWNLOAD_FILELENGTH = 134217729;
	public static final int PLAY_DOWNLOAD_LOADLENGTH = 134217730;
	public static final int PLAY_DOWNLOAD_ERROR = 134217731;
	public static final int DOWNLOAD_FILELENGTH = 134217732;
	public static final int DOWNLOAD_LOADLENGTH = 134217733;
	public static final int DOWNLOAD_ERROR = 134217734;
	public static final int PUSH_MESSAGE = 134217733;
	public static final int DOWNLOAD_STOP = 134217735;
	public static final int PLAY_DOWNLOAD_FINISH = 134217737;
	/**
	 * The two fields below start at SLEEP_NONE (-1), meaning no sleep mode and no custom minute
	 * count until they are set.
	 */
	public static final boolean SLEEP_INIT = false;
	// 休眠模式
	public static int SLEEP_MODE = SLEEP_NONE;
	// 自定义休眠分钟数
	public static int SLEEP_CUSTOM_MINS = SLEEP_NONE;
	/**
	 * Grade and sex start at -1 until they are assigned.
	 */
	public static int global_grade = -1;
	public static int global_sex = -1;
	/**
	 * FILTER_BOOKS is an unsynchronized HashSet shared by the whole process, so use from more than
	 * one thread needs outside locking. FILTER_BOOKTEXT starts as an empty array rather than null,
	 * so loops over it need no null check.
	 */
	public static HashSet<Integer> FILTER_BOOKS = new HashSet<Integer>();
	public static String[] FILTER_BOOKTEXT = new String[0];
	public static final String VIDEO_AD = "VideoAD";
	/**
	 * Null until assigned, so readers must handle null.
	 */
	public static String UMENG_CHANNEL_STR = null;
	/**
	 * Event ids for play, play-all, download and category sources and for player actions, all sent
	 * as analytics keys.
	 */
	public static final String PLAY_EVENTID = "PlaySrc";
	public static final String PLAYALL_ENENTID = "PlayAllSrc";
	public static final String DOWNLOAD_EVENTID = "DownloadSrc";
	public static final String CATEGORY_EVENTID = "CategorySrc";
	public static final String PLAY_PAUSE = "ActPlayPause";
	public static final String PLAY_ACT = "ActPlayOperate";
	public static final String PLAY_NOWPLAY = "ActPlayNowplay";
	public static boolean HAS_FILTER = false;
	/**
	 * Comma-separated channel lists; splitting on ',' gives 17 current entries and 16 older ones.
	 * Compare whole entries rather than testing for substrings, because "pp" also occurs inside
	 * "oppo".
	 */
	public static final String MARKET_ALL = "oppo,vivo,huawei,lenovo,xiaomi,meizu,baidu,qq,qh360,samsung,jinli,sogou,pp,anzhi,wdj,letv,kupai";
	public static final String OLD_MARKET_ALL = "oppo,vivo,huawei,lenovo,xiaomi,meizu,baidu,qq,qh360,jinli,pp,anzhi,wdj,letv,jifeng,yyh";
	public static final String SP_APP = "child_story_app";
	public static final String PLAY_Lyric = "ActPlayLrcic";
	public static final String GAME_CLICK = "GameClick";
	public static final String CLICK_GOODS = "ClickGoods1";

	public static final String CLICK_GRADE = "ClickGrade";
	// 决定是否重启应用
	public static boolean RESTART_APP = true;
	// 视图控件
	public static boolean VIEW_MENU_SHOWED = false;

	public static final String APP_NAME = "儿歌故事屋";
	public static final String CARTOON_LOGO_URL = "http://images.example/bb/games/rec/cartoonv2.png";
	public static final String ERGE_LOGO_URL = "http://images.example/bb/games/rec/babysong.png";
	public static final String TAIJI_LOGO_URL = "";
	public static final String OPERA_LOGO_URL = "http://files.example/bama/img/c_opera_ad_logo.png";
	public static final String OLDBOY_LOGO_URL = "http://images.example/bb/games/rec/bamadance.png";

	public static final String KID_CARTOON_PAGENAME = "com.melnodex.duoduocartoon";
	public static final String KID_CARTOON_DOWNURL = "http://imtt.dd.qq.com/16891/A70202A499BF4A3121EB2781EFEE809D.apk?fsname=com.melnodex.duoduocartoon_1.5.1.0_1510.apk&csr=1bbd";
	public static final String TAIJI_PAGENAME = "com.melnodex.taiji";

	public static final String KID_SONG_PAGENAME = "com.melnodex.child.story";
	public static final String KID_SONG_DOWNURL = "http://imtt.dd.qq.com/16891/9E7905202867A12D62B498D9F644905C.apk?fsname=com.melnodex.child.story_3.8.2.1_3821.apk&csr=1bbd";


	public static final String OLDBOY_PAGENAME = "com.melnodex.oldboy";
	public static final String OPERA_PAGENAME = "com.melnodex.opera";
	public	static boolean RESUME_APP=false;
	public static final int BOOKTYPE_SONGLIST = 1;
	public static final int BOOKTYPE_ALBUM = 2;
	public static final int BOOKTYPE_LOCAL = 3;// 离线缓存管理
	/**
	 * Evaluated in int arithmetic before widening to long: 3*60*60*1000 = 10,800,000 and
	 * 6*60*60*1000 = 21,600,000, both well below Integer.MAX_VALUE. A span of 25 days or more
	 * would overflow without an L suffix.
	 */
	public static final long THREE_HOURS_MILLS=3 * 60 * 60 * 1000;
	public static final long SIX_HOURS_MILLS=6 * 60 * 60 * 1000;
	// 中断下载 缓冲buffer范围--- start
	public static int PLAY_BUFFER_LEN = 32 * 1024;// 播放缓冲
	/**
	 * 32 * 1024 = 32,768 for the play buffer and 128 * 1024 = 131,072 for the downloader. The
	 * three long thresholds below have no initializer, so they hold 0 until some code sets them.
	 */
	public static int BUFFER_DOWNLOADER_LEN = 128 * 1024;// 下载器缓冲
	public static long BUFFER_START_LEN;// 下载启动缓冲
	public static long BUFFER_RESUME_LEN;// 恢复下载缓冲

	public static long BUFFER_PAUSE_LEN; // 暂停下载阀值

	// 中断下载--- end


	public static String SUPPORT_FORMAT = "aac";
	/**
	 * Mutable default format and bitrate. The SUPPORT_ codes reuse the same four values as the
	 * list codes.
	 */
	public static String SUPPORT_BITRATE = "24k";
	public static final int SUPPORT_AAC = 134217729;
	public static final int SUPPORT_MP3 = 134217730;
	public static final int SUPPORT_WMA = 134217731;
	public static final int SUPPORT_NONE = 134217732;


	public static final String HEADER_AD_SHOW = "HeaderAdShow";
	public static final String HEADER_AD_CLICK = "HeaderAdClick";


	/**
	 * IP_AUTHORIZED starts true, so it reads as authorized until some code changes it.
	 */
	public static boolean IP_AUTHORIZED = true;
	public static String IP_CLIENT_IP = "";
	public static String IP_DOMAIN = "";

	public static final String BAIDU_URL = "http://m.baidu.com";

	public static final int AVIALABLE_MIN_SPACE = 10;


	/** 两天的分钟数 **/
	public static long TWO_DAYS_MINS = 24 * 2 * 60;

	public static String DEFAULT_TAO_URL = "http://temai.taobao.com/?pid=YOUR_TAOBAO_PID";
	/**
	 * These two hold key names, not addresses.
	 */
	public static String UMENG_TAOBAO_URL = "taoduoduo_url";
	public static String PRESETTING_TAOBAO_URL_KEY = "taobaourl_key";

	public static final String DUO_GDT_JAR_URL  = "http://files.example/bama/jar/duo_gdt_4.28.902.jpg";
	public static final String DUO_BD_JAR_URL  = "http://files.example/bama/jar/duo_baidu_5.8.jpg";

	public static final String BOOK_MUSIC = "book_music";
	public static final String CROSS_MUSIC = "cross_music";

}
