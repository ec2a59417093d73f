/*
 * Reports network state from ConnectivityManager's active NetworkInfo, obtained through the
 * FrameApp instance. isNetworkAvailable returns three values, with null meaning unknown, and
 * isNetworkUnavailable and isDisconnected build on it.
 */
package com.welsadex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welsadex.frame.FrameApp;

/**
 * 网络状态的工具类
 */
public class NetworkUtils {
	private static final String TAG = NetworkUtils.class.getName();

	/**
	 * 判断网络是否可用
	 * @return true(可用)、false(不可用) 如果获取不了网络状态（如无权限），返回null
	 */
	public static Boolean isNetworkAvailable() {
		try {
			ConnectivityManager mCM = (ConnectivityManager) FrameApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mCM != null) {
				NetworkInfo activeNetInfo = mCM.getActiveNetworkInfo();
				return activeNetInfo != null && activeNetInfo.isAvailable();
			}
		} catch (Exception e) {
			Logger.logError(TAG, e);
		}
		// Reached when the connectivity service is missing or the lookup throws.
		return null;
	}

	/**
	 * 判断网络是否为不可用
	 * @return true(不可用)，否则返回flase
	 */
	public static boolean isNetworkUnavailable() {
		Boolean netAvailabled = isNetworkAvailable();
		// An unknown state (null) counts as available here, so this returns true only when the
		// network is known to be down.
		return netAvailabled != null && !netAvailabled;
	}

	/**
	 * 返回当前网络是否为可用的移动网络，如 WCDMA, GPRS, EDGE
	 * @return true(是可用的移动网络)，否则返回flase
	 */
	public static boolean isMobileNetwork() {
		try {
			ConnectivityManager mCM = (ConnectivityManager) FrameApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mCM != null) {
				NetworkInfo activeNetInfo = mCM.getActiveNetworkInfo();
				// Any available network type other than Wi-Fi counts as mobile here.
				return activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI;
			}
		} catch (Exception e) {
			Logger.logError(TAG, e);
		}
		return false;
	}

	public static boolean isDisconnected() {
		return isNetworkUnavailable();
	}

}
