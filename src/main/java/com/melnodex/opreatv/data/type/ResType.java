/*
 * Maps resource-type integer codes to enum constants and back through code(), and separates
 * playable leaf items from collection types.
 */
package com.melnodex.opreatv.data.type;

public enum ResType {
	Unknown(0),
	Video(1),								// 视频播放类型
	Audio(2),								// 音频播放类型
	Text(3),		
	Col(4),
	Collist(5),
	EpisodesCol(11),
	AudioEpisodesCol(12),
	AD(10);

	ResType(int code) {
		mCode = code;
	}

	/**
	 * Only Video, Audio and Text count as leaves.
	 */
	public static boolean isLeafRes(ResType type) {
		return (type == ResType.Video || type == ResType.Audio || type == ResType.Text);
	}
	
	/**
	 * Only codes 1 to 5 have cases, so 10, 11 and 12 also return Unknown.
	 */
	public static ResType parse(int type) {
		switch (type) {
		case 1:
			return Video;
		case 2:
			return Audio;
		case 3:
			return Text;
		case 4:
			return Col;
		case 5:
			return Collist;
		default:
			return Unknown;
		}		
	}
	
	public int code() {
		return mCode;
	}

	private int mCode = 0;
}
