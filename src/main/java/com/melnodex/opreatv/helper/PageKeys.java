/*
 * Holds the string keys that name the app's pages. Every value is its constant's name in lower
 * case, so a new key that follows that pattern stays distinct from the others.
 */
package com.melnodex.opreatv.helper;

public class PageKeys {
	// 推荐页
	public static final String PAGE_RECOMMEND = "page_recommend";
	// 帖子页
	public static final String PAGE_POST = "page_post";
	// 电影
	public static final String PAGE_MOVIE = "page_movie";
	// 戏剧, 电视剧
	public static final String PAGE_DRAMA_TITLE = "page_drama_title";
	// 类型
	public static final String PAGE_DRAMA_GENRE = "page_drama_genre";
	// 演员
	public static final String PAGE_DRAMA_ARTIST = "page_drama_artist";
	// 直播
	public static final String PAGE_LIVEBC = "page_livebc";
	// 历史
	public static final String PAGE_USER_HISTORY = "page_user_history";
	// 离线
	public static final String PAGE_USER_DOWNLOAD = "page_user_download";
	// 本地
	public static final String PAGE_LOCAL = "page_local";
	// 老电影
	public static final String PAGE_OLD_MOVIE = "page_old_movie";
	/**
	 * Keys for the dance song, dance team and all-dance-songs pages, using the same page_ naming
	 * scheme.
	 */
	public static final String PAGE_DANCE_SONG = "page_dance_song";
	public static final String PAGE_DANCE_TEAM = "page_dance_team";
	public static final String PAGE_ALL_DANCE_SONGS = "page_all_dance_songs";
	// 歌曲列表页
	public static final String PAGE_AUDIO_LIST = "page_audio_list";
	// 视频列表页
	public static final String PAGE_VIDEO_LIST = "page_video_list";
	// 所有剧集
	public static final String PAGE_EPISODES = "page_episodes";
	// 网页
	public static final String PAGE_WEB = "page_web";
}
