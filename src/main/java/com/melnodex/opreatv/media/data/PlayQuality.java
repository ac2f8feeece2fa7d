package com.melnodex.opreatv.media.data;

/**
 * Quality levels per media type; audio and text define none yet.
 */
public class PlayQuality {
	// 音频文件质量
	public enum AudioQuality {
	}

	// 视频文件质量
	public enum VideoQuality {
		STANDARD,  // 标清
		HEIGHT, // 高清
		SUPER, // 超清
		P1080 // 1080p
	}

	// 文本文件质量
	public enum TextQuality {
	}
}
