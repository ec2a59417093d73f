/*
 * Formats timestamps and durations for display. normalizeToMillis first brings incoming timestamps
 * of any digit count to 13 digits. formatRelativeTime then picks a relative phrase or a date
 * pattern from the age, using startOfDay in the default time zone to tell today from yesterday.
 * The duration helpers split seconds into hours, minutes and seconds with zero padding.
 */
package com.welsadex.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具类
 */
public class TimeUtils {

	/** 时间格式 */
	public static final String TIME_FORMAT = "HH:mm";

	/** 时间日期格式 */
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

	/** 短日期时间格式 */
	public static final String SHORT_DATE_TIME_FORMAT = "MM-dd HH:mm";

	/**
	 * 返回当前时间 秒
	 */
	public static String currentTimeSeconds() {
		// Takes the first ten digits of the millisecond count, which equal whole seconds while
		// that count has 13 digits.
		return String.valueOf(System.currentTimeMillis()).substring(0, 10);
	}

	/**
	 * 获得原始发帖时间 或 回帖时间的转换值
	 * 
	 * @param timeInMilliseconds 时间戳
	 * @return 相对于当前时间的描述
	 */
	public static String formatRelativeTime(long timeInMilliseconds) {
		long originalTime = normalizeToMillis(timeInMilliseconds);
		
		long now = System.currentTimeMillis();
		long seconds = (now - originalTime) / 1000;
		// A timestamp in the future gives negative seconds and also lands in this branch.
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 60 * 60) {
			// For example, 150 seconds gives 150 / 60 = 2 minutes.
			return seconds / 60 + "分钟前";
		} else {

			Date date = new Date(originalTime);
			String relativeTime = "";

			long nowStartOfDay = startOfDay(now);

			// 一天内
			if (originalTime >= nowStartOfDay) {
				// Counts whole hours since the time, so 7300 seconds gives 2.
				relativeTime = seconds / 3600 + "小时前";

			} else if (originalTime >= nowStartOfDay - 24 * 3600 * 1000) {
				// 最近第二天(比一天内的时间间隔大了，比两天的时间间隔小)

				String timeFormat = formatMillis(originalTime, TIME_FORMAT);
				relativeTime = "昨天" + timeFormat;
			} else {

				SimpleDateFormat formatter = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault());
				String now_yyyy_MM_dd_HH_mm = formatter.format(now);
				String string_yyyy_MM_dd_HH_mm = formatter.format(date);

				// Years are compared as the first four characters of each formatted string.
				String yearNow = now_yyyy_MM_dd_HH_mm.substring(0, 4);
				String yearTime = string_yyyy_MM_dd_HH_mm.substring(0, 4);

				if (yearNow.equals(yearTime)) {
					// 如果仍然在当前年份中(比两天的时间间隔大了的时候)，显示MM-dd HH:mm
					relativeTime = string_yyyy_MM_dd_HH_mm.substring(5);
				} else {
					// 显示yyyy-MM-dd HH:mm
					relativeTime = string_yyyy_MM_dd_HH_mm;
				}
			}

			return relativeTime;
		}
	}

	/**
	 * 获得格式化的时间
	 * 
	 * @param timeInMilliseconds 时间戳
	 * @param timeFormatFormat 时间格式
	 * @return 格式化后的时间
	 */
	public static String formatMillis(long timeInMilliseconds, String timeFormatFormat) {
		long timeNormal = normalizeToMillis(timeInMilliseconds);
		Date date = new Date(timeNormal);

		SimpleDateFormat formatter = new SimpleDateFormat(timeFormatFormat, Locale.getDefault());
		return formatter.format(date);
	}

	/**
	 * 计算指定时间所在当天的起始时间（按默认时区在该时间的偏移）
	 */
	public static long startOfDay(long timestamp) {

		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getOffset(timestamp);

		// Shifts by the zone's offset at that time (daylight saving included), truncates to a day
		// boundary, then shifts back.
		return (((timestamp + offset) / (24 * 60 * 60 * 1000)) * (24 * 60 * 60 * 1000)) - offset;
	}

	/**
	 * 处理传过来的时间戳的长度，
	 * 
	 * 长度大于 13 位的舍去到毫秒级，
	 * 
	 * 长度小于 13 位的补充到毫秒级
	 * 
	 * @param timeInSeconds 时间戳
	 * @return 毫秒级时间戳
	 */
	public static long normalizeToMillis(long timeInSeconds) {
		int millisLength = 13;
		long timeResult = timeInSeconds;

		// The digit count decides the scaling: a 10-digit value in seconds is multiplied by 10^3,
		// and a 16-digit value is divided by 10^3. Zero has one digit and stays 0, and a minus
		// sign counts toward the length.
		int timeLength = String.valueOf(timeResult).length();
		if (timeLength > millisLength) {
			timeResult = timeResult / (long) Math.pow(10, (timeLength - millisLength));
		} else if (timeLength < millisLength) {
			timeResult = timeResult * (long) Math.pow(10, (millisLength - timeLength));
		}
		return timeResult;
	}

	/**
	 * 获得播放器显示的时间 如00:00
	 * 
	 * @param second 秒数
	 * @return 格式化后的时间
	 */
	public static String formatDuration(int second) {
		if (second <= 0) {
			return "00:00";
		}

		// Minutes are not capped at 60, so 3725 seconds gives "62:05".
		int ss = second < 60 ? second : second % 60;
		int mm = second < 60 ? 0 : second / 60;

		return padTwoDigits(mm) + ":" + padTwoDigits(ss);
	}

	public static String padTwoDigits(int mm) {
		return (mm < 10 ? "0" : "") + mm;
	}

	/**
	 * 将秒转换成 时分秒<br/>
	 * 返回的数组中存放时分秒
	 * 
	 * @param second 秒数
	 * @return 返回<i>int[3]</i>，0=小时，1=分钟，2=秒
	 */
	public static int[] splitHms(int second) {
		int[] hms = new int[3];
		if (second <= 0) {
			return hms;
		}
		// Peels off seconds, then minutes, then hours, so 3725 gives [1, 2, 5].
		hms[2] = second < 60 ? second : second % 60;
		second = second < 60 ? 0 : second / 60;
		hms[1] = second < 60 ? second : second % 60;
		hms[0] = second < 60 ? 0 : second / 60;
		return hms;
	}
	
	public static String formatElapsed(long elapsedMillis) {
		// The hour field appears only from one hour up: 65000 ms gives "01:05" and 3725000 ms
		// gives "01:02:05".
		int total = (int) (elapsedMillis / 1000);
		int s = total % 60;
		int m = total / 60 % 60;
		int h = total / 3600;
		return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
	}

	public static String formatTime(long timeInMilliseconds) {
		return formatRelativeTime(timeInMilliseconds);
	}

	public static String padZero(int mm) {
		return padTwoDigits(mm);
	}

	public static String formatUnit(int mm) {
		return padTwoDigits(mm);
	}

}
