/*
 * Reads display sizes lazily and caches them in a singleton created on the first getInstance call.
 * Each size getter calls loadMetrics first. loadMetrics fills in the window size and the real size
 * including system bars, and falls back to the window size when the real size can't be read. The
 * status bar height is looked up separately from the system dimen resource.
 */
package com.welsadex.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.welsadex.frame.FrameApp;

import java.lang.reflect.Method;

/**
 * 获取屏幕宽与高的工具类
 */
public class ScreenUtil {
	private static final String TAG = ScreenUtil.class.getName();
	private static ScreenUtil instance;

	/** 是否加载屏幕宽高 */
	private boolean metricsLoaded = false;
	/** 屏幕分辨率宽 */
	private int screenWidth;
	/** 屏幕分辨率高 */
	private int screenHeight;
	/** 屏幕实际宽 */
	private int realWidth;
	/** 屏幕实际高 */
	private int realHeight;
	/** 状态栏高度 */
	private int statusBarHeight;

	private ScreenUtil() {
	}

	/**
	 * @return 获取屏幕工具类单例
	 */
	public static ScreenUtil getInstance() {
		if (instance == null) {
			instance = new ScreenUtil();
		}
		return instance;
	}

	/**
	 * 获取屏幕分辨率的宽高
	 */
	private void loadMetrics() {
		if (!metricsLoaded) {
			Context context = FrameApp.getInstance().getApplicationContext();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			Object wm = context.getSystemService(Context.WINDOW_SERVICE);
			Display display = null;
			// If the window service is not a WindowManager, resource metrics are used and
			// metricsLoaded stays false, so the lookup repeats on every call.
			if (wm instanceof WindowManager) {
				display = ((WindowManager) wm).getDefaultDisplay();
				display.getMetrics(displayMetrics);
			} else {
				displayMetrics = context.getResources().getDisplayMetrics();
			}
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;

			if (display != null) {
				metricsLoaded = true;

				try {
					Class<?> specialDisplay = Class.forName("android.view.Display");
					Method method = specialDisplay.getMethod("getRealMetrics", DisplayMetrics.class);
					// getRealMetrics overwrites this same DisplayMetrics object, which is why the
					// window size is copied into screenWidth and screenHeight before this call.
					method.invoke(display, displayMetrics);
					realWidth = displayMetrics.widthPixels;
					realHeight = displayMetrics.heightPixels;
				} catch (Exception e) {
					Logger.logError(TAG, e);
				}
			}
			// Covers a failed reflection call or a missing display: the real sizes then equal the
			// window sizes.
			if (realWidth <= 0) {
				realWidth = screenWidth;
			}
			if (realHeight <= 0) {
				realHeight = screenHeight;
			}
		}

	}

	/**
	 * @return 获取屏幕的宽
	 */
	public int getScreenWidth() {
		loadMetrics();
		return screenWidth;
	}

	/**
	 * @return 获取屏幕的高
	 */
	public int getScreenHeight() {
		loadMetrics();
		return screenHeight;
	}

	/**
	 * @return 屏幕真实宽(包含导航条)
	 */
	public int getRealWidth() {
		loadMetrics();
		return realWidth;
	}

	/**
	 * @return 屏幕真实高(包含导航条)
	 */
	public int getRealHeight() {
		loadMetrics();
		return realHeight;
	}

	/**
	 * 返回宽度和高度中大的值<br>
	 * 横屏时是宽度，竖屏时是高度
	 */
	public int getLargerSide() {
		int realW = getRealWidth();
		int realH = getRealHeight();
		// For example, a 1080 by 2340 display returns 2340 in either orientation.
		return realW <= realH ? realH : realW;
	}

	/**
	 * 返回宽度和高度中小的值<br>
	 * 横屏时是高度，竖屏时是宽度
	 */
	public int getSmallerSide() {
		int realW = getRealWidth();
		int realH = getRealHeight();
		return realW > realH ? realH : realW;
	}

	/**
	 * 获取状态栏高度（如果可隐藏状态栏，返回无用数据）
	 */
	public int getStatusBarHeight() {
		// Zero also means "not looked up yet", so when the resource is missing the lookup repeats
		// on every call.
		if (statusBarHeight == 0) {
			Context context = FrameApp.getInstance();
			Resources mResources = context.getResources();
			int resourceId = mResources.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = mResources.getDimensionPixelSize(resourceId);
			}
		}
		return statusBarHeight;
	}

}
