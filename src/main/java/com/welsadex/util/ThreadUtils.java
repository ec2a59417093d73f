/*
 * Reports whether the caller runs on Android's main thread by comparing the current thread's
 * Looper with the main Looper.
 */
package com.welsadex.util;

import android.os.Looper;

/**
 * 多线程工具类，主要对线程进行检查等
 */
public class ThreadUtils {

	/**
	 * 是否在主线程中
	 */
	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
