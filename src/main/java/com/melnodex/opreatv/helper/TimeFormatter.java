/*
 * Static formatters for display text: keyword highlighting with HTML font tags, millisecond
 * durations, byte sizes in MB or GB, and counts in units of ten thousand.
 */
package com.melnodex.opreatv.helper;

import java.util.Locale;

public class TimeFormatter {

	/**
	 * 将 item 中出现的 keyWord 用红色 font 标签包裹，结果追加到 sb
	 */
	public static StringBuffer highlightKeyword(String item, String keyWord,
			StringBuffer sb) {
		int len = item.length();
		int start = item.indexOf(keyWord);
		if (start == -1 || start >= len || keyWord.length() == 0) {
			keyWord = "";
			start = len;
		}

		// Each call wraps the first match and recurses on the rest. For example, "abab" with "b"
		// appends a, tagged b, a, tagged b. No match, or an empty keyword, appends the item whole.
		if (start == item.length()) {
			sb.append(item);
		} else {
			sb.append(item.substring(0, start));
			String hightlight = "<font color='#ea3546'>"
					+ item.substring(start, start + keyWord.length())
					+ "</font>";
			sb.append(hightlight);

			highlightKeyword(item.substring(start + keyWord.length(),
					item.length()), keyWord, sb);
		}

		return sb;

	}
	
	public static String formatDurationMs(int duration) {
		int duration_mm_ss = duration / 1000;
		int seconds = duration_mm_ss % 60;
		// Minutes do not wrap at 60: 3,725,000 ms gives "62分05秒".
		int minutes = (duration) / 60000 ;
		String duration_da = String.format(Locale.getDefault(), "%02d分%02d秒", minutes, seconds);
		return duration_da;
	}
	
	public static String formatFileSize(float bytes) {
		// Sizes strictly above 1 GiB show GB, all others MB, rounded to two decimals; for example,
		// 1,572,864 bytes gives 1.5MB.
		if (bytes > 1024 * 1024 * 1024) {
			float size = bytes;
			size = size * 1;
			size = size / 1024 / 1024 / 1024;
			size = Math.round(size * 100) / 100f;
			return size + "GB";
		} else {
			float size = bytes;
			size = size * 1;
			size = size / 1024 / 1024;
			size = Math.round(size * 100) / 100f;
			return size + "MB";
		}
	}

    private static Locale locale = Locale.getDefault();
    private static final int WAN_UNIT = 10000;
    public static String formatCount(long count) {
        if (count < WAN_UNIT) {  // 小于1万，直接显示原数字
            return String.valueOf(count);
        } else {  // 大于等于1万，转换为万为单位
            // Example: 12,345 gives "1.2万".
            return String.format(locale, "%.1f万", count * 1.0 / WAN_UNIT);
        }
    }

	/**
	 * 格式化视频时长为 HH:mm:ss 或 mm:ss
	 */
	public static String formatDuration(int duration) {
		// Example: 3,725,000 ms gives 01:02:05; a duration under one hour shows only mm:ss.
		int hour = duration / 1000 / 3600;
		int minute = duration / 1000 / 60 % 60;
		int second = duration / 1000  % 60;
		if (hour > 0) {
			return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
		}
		return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
	}
}
