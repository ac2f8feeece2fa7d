/*
 * Formats millisecond timestamps and "yyyy-MM-dd HH:mm:ss" strings into Chinese display text
 * through one lazily created shared instance. The constructor fills the static SimpleDateFormat
 * fields, and the string methods parse input with the full date-time or date-only pattern before
 * formatting it again. Methods that label a date as today, yesterday or this year call
 * refreshCurrentDate first, so the cached year, month and day describe the moment of the call. All
 * results use the default time zone and locale.
 */
package com.melnodex.opreatv.helper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.calnodor.StringUtil;

/**
 * 日期时间格式化工具类
 * 单例模式，提供各种常用的时间格式化方法
 */
public class DateFormatter {
	// 单例实例
	private static volatile DateFormatter instance;
	// 创建实例时的日期信息
	private static int currentYear;
	/**
	 * Months are stored 1-based, matching the +1 applied to Calendar.MONTH wherever they are
	 * compared.
	 */
	private static int currentMonth;
	private static int currentDay;

	// 常用日期时间格式化器
	private static SimpleDateFormat dateFormat;
	private static SimpleDateFormat dateTimeFormat;
	private static SimpleDateFormat dateTimeTodayFormat;
	private static SimpleDateFormat dateTimeYesterdayFormat;
	private static SimpleDateFormat monthDayTimeFormat;
	private static SimpleDateFormat yearMonthDayTimeFormat;
	private static SimpleDateFormat chineseDateFormat;

	// 额外的常用格式化器
	private static SimpleDateFormat timeFormat;
	private static SimpleDateFormat yearMonthFormat;
	private static SimpleDateFormat todayFormat;
	private static SimpleDateFormat weekRangeFormat;
	private static SimpleDateFormat monthRangeFormat;

	/**
	 * 私有构造函数，初始化单例实例
	 */
	private DateFormatter() {
		// 初始化当前日期
		refreshCurrentDate();

		// 初始化常用格式化器
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		dateTimeTodayFormat = new SimpleDateFormat("今天 HH:mm", Locale.getDefault());
		dateTimeYesterdayFormat = new SimpleDateFormat("昨天 HH:mm", Locale.getDefault());
		monthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
		yearMonthDayTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
		chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

		// 初始化额外格式化器
		timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		yearMonthFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
		// Only ASCII letters are pattern letters, so a pattern made only of Chinese text formats
		// every date to that same fixed text.
		todayFormat = new SimpleDateFormat("今天", Locale.getDefault());
		weekRangeFormat = new SimpleDateFormat("一周内", Locale.getDefault());
		monthRangeFormat = new SimpleDateFormat("一月内", Locale.getDefault());
	}

	/**
	 * 刷新当前日期信息
	 */
	private static void refreshCurrentDate() {
		Calendar cal = Calendar.getInstance();
		currentYear = cal.get(Calendar.YEAR);
		currentMonth = cal.get(Calendar.MONTH) + 1;
		currentDay = cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 双重检查锁定的单例获取方法，确保线程安全
	 *
	 * @return DateFormatter实例
	 */
	public static DateFormatter getInstance() {
		// The outer check skips locking once the instance exists. The inner check stops two
		// threads that both saw null from building two instances. volatile makes the finished
		// object visible to other threads.
		if (instance == null) {
			synchronized (DateFormatter.class) {
				if (instance == null) {
					instance = new DateFormatter();
				}
			}
		}
		return instance;
	}

	/**
	 * 日期解析辅助方法 - 尝试用给定的格式解析日期字符串
	 *
	 * @param dateStr 日期字符串
	 * @param formatter 日期格式
	 * @return 解析后的Date对象，解析失败返回null
	 */
	private Date parseDate(String dateStr, DateFormat formatter) {
		// A parse error, including text that does not match the pattern, becomes null, so callers
		// can try another pattern or return the raw string.
		try {
			return formatter.parse(dateStr);
		} catch (Exception e) {
			return null;
		}
	}

	public String formatChineseDateString(String dateStr) {
		if (StringUtil.isEmpty(dateStr)) {
			return "";
		}
		// 尝试用多种格式解析日期
		Date date = parseDate(dateStr, dateTimeFormat);
		if (date == null) {
			date = parseDate(dateStr, dateFormat);
		}
		// Input that matches neither pattern is returned unchanged rather than blanked.
		if (date == null) {
			return dateStr;
		}
		return chineseDateFormat.format(date);
	}

	/**
	 * 获取相对于现在的天数标签（今天/一周内/一月内/更早）
	 *
	 * @param timestamp 时间戳（毫秒）
	 * @return 相对时间标签字符串
	 */
	public String getRelativeDayLabel(long timestamp) {
		refreshCurrentDate();
		Date date = new Date(timestamp);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// 判断是否是今天
		if (currentYear == year && currentMonth == month && currentDay == day) {
			return "今天";
		}

		// 判断是否在一周内（7天内）
		long oneWeekMillis = 7 * 24 * 60 * 60 * 1000L;
		// Seven days is 604,800,000 ms. A timestamp that fails the today check but is newer than
		// now minus that span lands here, and so does a future timestamp on another day.
		if (timestamp > System.currentTimeMillis() - oneWeekMillis) {
			return "一周内";
		}

		// 判断是否在一月内（30天内）
		long oneMonthMillis = 30 * 24 * 60 * 60 * 1000L;
		// 30 * 24 * 60 * 60 is 2,592,000 in int arithmetic; the 1000L factor then makes the
		// product the long 2,592,000,000, which would overflow an int.
		if (timestamp > System.currentTimeMillis() - oneMonthMillis) {
			return "一月内";
		}

		// 否则归为更早
		return "更早";
	}

	/**
	 * 格式化日期时间（yyyy-MM-dd HH:mm:ss）
	 *
	 * @param timestamp 时间戳（毫秒）
	 * @return 格式化后的日期时间字符串
	 */
	public String formatDateTime(long timestamp) {
		// DateFormat.format accepts a Number and reads it as epoch milliseconds, so no Date
		// wrapper is needed.
		return dateTimeFormat.format(timestamp);
	}

	public String formatDate(long timestamp) {
		return dateFormat.format(new Date(timestamp));
	}

	public String toDateString(String datetimeStr) {
		if (datetimeStr == null) {
			return "";
		}

		// 解析日期时间，提取日期部分
		Date date = parseDate(datetimeStr, dateTimeFormat);
		// Only the full date-time pattern is accepted; a date-only string fails to parse and comes
		// back unchanged.
		if (date == null) {
			// 解析失败时原样返回
			return datetimeStr;
		}

		return dateFormat.format(date);
	}

	public String formatSmartDate(Date date) {
		refreshCurrentDate();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// 如果是今天，显示"今天 HH:mm"
		if (currentYear == year && currentMonth == month && currentDay == day) {
			return dateTimeTodayFormat.format(date);
		}
		// 如果是昨天
		cal.setTime(new Date());
		// Stepping back one day with Calendar rolls over month and year ends, so on the first of a
		// month, yesterday is the last day of the previous month.
		cal.add(Calendar.DAY_OF_MONTH, -1);
		if (cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) + 1 == month && cal.get(Calendar.DAY_OF_MONTH) == day) {
			return dateTimeYesterdayFormat.format(date);
		}

		// A date in the current year that is neither today nor yesterday shows month, day and
		// time; dates in other years fall through to the plain date.
		if (currentYear == year) {
			return monthDayTimeFormat.format(date);
		}

		// 否则显示"yyyy-MM-dd"
		return dateFormat.format(date);
	}

    /**
     * Same behaviour as toDateString: only full date-time input is shortened to its date part.
     */
    public String toDateOnlyString(String datetimeStr) {
		if (datetimeStr==null){
			return  "";
		}
        // 解析日期时间
        Date date = parseDate(datetimeStr, dateTimeFormat);
        if (date == null) {
            return datetimeStr;
        }
        return dateFormat.format(date);
    }

	/**
	 * Same today and yesterday rules as formatSmartDate, but every other date, even in the current
	 * year, gets the full year-month-day-time form.
	 */
	public String formatSmartDateTime(Date date) {
		refreshCurrentDate();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// 如果是今天，显示"今天 HH:mm"
		if (currentYear == year && currentMonth == month && currentDay == day) {
			return dateTimeTodayFormat.format(date);
		}
		// 如果是昨天
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_MONTH, -1);
		if (cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) + 1 == month && cal.get(Calendar.DAY_OF_MONTH) == day) {
			return dateTimeYesterdayFormat.format(date);
		}

		// 否则显示"yyyy年MM月dd日 HH:mm"
		return yearMonthDayTimeFormat.format(date);
	}

	/**
	 * 格式化时间为"多久前"的格式
	 * 例如：刚刚、5分钟前、1小时前、2天前等
	 *
	 * @param timestamp 时间戳（秒）
	 * @return 格式化后的时间差字符串
	 */
	public String formatTimeAgo(long timestamp) {
		// 计算与当前时间相差的分钟数
		long nowSeconds = System.currentTimeMillis() / 1000;
		// timestamp is in seconds here, unlike the millisecond methods. Integer division
		// truncates, so a difference of 0 to 59 seconds gives 0 minutes.
		long diffSeconds = nowSeconds - timestamp;
		int diffMinutes = (int) (diffSeconds / 60);

		if (diffMinutes == 0) {
			return "刚刚";
		}

		if (diffMinutes < 60) {
			return String.format(Locale.CHINA, "%d分钟前", diffMinutes);
		}

		// Example: a difference of 7,500 s is 125 minutes, which gives 2 hours and "2小时前".
		int hours = diffMinutes / 60;
		if (hours < 24) {
			return String.format(Locale.CHINA, "%d小时前", hours);
		}

		int days = hours / 24;
		// Days are whole 24-hour blocks: 95 hours reports 3 days, while 96 hours is 4 days and
		// falls through to the plain date.
		if (days <= 3) {
			return String.format(Locale.CHINA, "%d天前", days);
		}

		return formatDate(timestamp * 1000); // 转回毫秒并格式化日期
	}

	public String formatSmartDateTimeString(String datetimeStr) {
		if (datetimeStr == null) {
			return "";
		}

		// 尝试解析日期时间
		Date date = parseDate(datetimeStr, dateTimeFormat);
		if (date == null) {
			return datetimeStr;
		}

		return formatSmartDateTime(date);
	}

	/**
	 * 格式化时间
	 *
	 * @param timestamp 时间戳（毫秒）
	 * @return 格式化后的时间字符串
	 */
	public String formatTime(long timestamp) {
		return timeFormat.format(new Date(timestamp));
	}

	/**
	 * 格式化中文日期（yyyy年MM月dd日）
	 *
	 * @param timestamp 时间戳（毫秒）
	 * @return 格式化后的中文日期字符串
	 */
	public String formatChineseDate(long timestamp) {
		return chineseDateFormat.format(new Date(timestamp));
	}

	/**
	 * 格式化年月（yyyy年MM月）
	 *
	 * @param timestamp 时间戳（毫秒）
	 * @return 格式化后的年月字符串
	 */
	public String formatYearMonth(long timestamp) {
		return yearMonthFormat.format(new Date(timestamp));
	}

	/**
	 * 获取当前时间的日期时间字符串
	 *
	 * @return 当前时间的格式化字符串
	 */
	public String getCurrentDate() {
		return dateTimeFormat.format(new Date());
	}

	/**
	 * 根据年份格式化日期（当年显示月日时分，不同年显示年月日时分）
	 *
	 * @param timestamp 时间戳（毫秒）
	 * @return 格式化后的日期字符串
	 */
	public String formatDateByYear(long timestamp) {
		refreshCurrentDate();
		Date date = new Date(timestamp);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		int year = cal.get(Calendar.YEAR);
		// The comparison uses the year refreshed above, so the output form changes when the
		// calendar year turns, without recreating the instance.
		if (currentYear == year) {
			return monthDayTimeFormat.format(date);
		}
		return yearMonthDayTimeFormat.format(date);
	}
}
