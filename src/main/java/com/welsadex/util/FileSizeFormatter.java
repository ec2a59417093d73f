/*
 * Numeric helpers. roundToScale rounds a double to a given number of decimals through BigDecimal,
 * with a manual fallback. formatFileSize uses it to turn byte counts into B, KB, MB or GB text,
 * and isWithinWindow keeps a sliding record of call times for rapid-repeat checks.
 */
package com.welsadex.util;

import android.os.SystemClock;

import java.math.BigDecimal;

/**
 * 格式化数字的工具类
 */
public class FileSizeFormatter {

	/** LOG_TAG */
	public static final String TAG = FileSizeFormatter.class.getName();

	/**
	 * 用指定的舍入方式设置保留多少位浮点数
	 * 
	 * @param value 要设置的浮点值
	 * @param scale 保留位数
	 * @param roundingMode 舍入模式,同<i>BigDecimal.ROUND_HALF_UP</i>参数取值
	 * @return 新的浮点值
	 */
	public static float roundToScale(double value, int scale, int roundingMode) {
		if (value == 0) {
			return 0;
		}

		try {
			// new BigDecimal throws for NaN or infinite values, and setScale throws for an unknown
			// rounding mode; either sends control to the fallback.
			BigDecimal b = new BigDecimal(value);
			return b.setScale(scale, roundingMode).floatValue();
		} catch (Exception e) {
			Logger.logError(TAG, e);

			double adjust = 0.5d;
			switch (roundingMode) {
			case BigDecimal.ROUND_UP:
				adjust = 1.0d;
				break;
			case BigDecimal.ROUND_DOWN:
				adjust = 0d;
				break;
			}

			try {
				double power = Math.pow(10, scale);
				// Scales up, adds the mode's offset and truncates: 1.26 at scale 1 with HALF_UP
				// gives (long)(0.5 + 12.6) = 13, then 13 / 10 = 1.3.
				return (float) ((long) (adjust + value * power)) / (float) power;
			} catch (Exception e2) {
				Logger.logError(TAG, e2);
				return (float) value;
			}
		}
	}

	/**
	 * 将文件大小转换为相应的字符串
	 * 
	 * @param fileSizebyte 文件大小，单位为字节
	 * @return 可读的文件大小
	 */
	public static String formatFileSize(long fileSizebyte) {
		String fileSizeString = "";
		if (fileSizebyte < 1024) {
			// 如果文件大小小于1024byte
			fileSizeString = fileSizebyte + "B";
		} else if (fileSizebyte < (1024 * 1024) && fileSizebyte >= 1024) {
			// 如果文件大小大于1024byte，小于1M
			fileSizeString = roundToScale((float) ((fileSizebyte * 10) >> 10) / 10, 2, BigDecimal.ROUND_HALF_UP) + "KB";
		} else if (fileSizebyte < (1024 * 1024 * 1024) && fileSizebyte >= (1024 * 1024)) {
			fileSizeString = roundToScale((float) (((fileSizebyte * 10) >> 20)) / 10, 2, BigDecimal.ROUND_HALF_UP) + "MB";
		} else if (fileSizebyte >= (1024 * 1024 * 1024)) {
			fileSizeString = roundToScale((float) (((fileSizebyte * 10) >> 30)) / 10, 2, BigDecimal.ROUND_HALF_UP) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * 返回是否在指定的时间内完成指定的操作<br>
	 * 用于快速点击等判断
	 * @param timearr 存放用于比较的记录数组
	 * @param withinMillis 时间段（毫秒）
	 * @return true-在指定时间段内
	 */
	public static boolean isWithinWindow(long[] timearr, long withinMillis) {
		// Shifts entries left and appends the current uptime, so the array holds the latest
		// timearr.length call times; with length 2 the result compares the last two calls.
		// Zero-filled slots make early calls return false once uptime exceeds the window.
		System.arraycopy(timearr, 1, timearr, 0, timearr.length - 1);
		timearr[timearr.length - 1] = SystemClock.uptimeMillis();
		return timearr[timearr.length - 1] - timearr[0] < withinMillis;
	}
}
