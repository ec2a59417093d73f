package com.welsadex.util;

import android.content.Context;
import android.widget.Toast;

import com.welsadex.frame.FrameApp;

/**
 * Toast提示消息工具类
 */
public class ToastUtils {

	private static Toast toast;
	/**
	 * The default until setToastDuration is called.
	 */
	private static int toastDuration = Toast.LENGTH_SHORT;
	
	public static void setToastDuration(int duration) {
		// Any value other than the two Toast constants is coerced to LENGTH_SHORT.
		if (duration != Toast.LENGTH_LONG && duration != Toast.LENGTH_SHORT) {
			duration = Toast.LENGTH_SHORT;
		}
		if (duration != toastDuration) {
			toastDuration = duration;
		}
	}
	
	/**
	 * 显示Toast消息, 不在UI线程调用大部份情况下不起效果
	 * 
	 * @param message
	 *            消息内容
	 * @return true-显示了Toast消息
	 */
	public static boolean showToast(String message) {
		return showToast(null, message);
	}

	/**
	 * 显示Toast消息, 不在UI线程调用大部份情况下不起效果
	 * 
	 * @param resId
	 *            字符串资源Id
	 * @return true-显示了Toast消息
	 */
	public static boolean showToast(int resId) {
		return showToast(null, resId);
	}

	/**
	 * 显示Toast消息, 不在UI线程调用大部份情况下不起效果
	 * 
	 * @param message
	 *            消息内容
	 * @return true-显示了Toast消息
	 */
	public static boolean showToast(Context context, String message) {
		// Off the main thread nothing is shown and false is returned.
		if (!ThreadUtils.isMainThread()) {
			return false;
		} else {
			// The previous toast is cancelled so a new message replaces it immediately instead of
			// queuing behind it. The static field holds only the latest toast.
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(context == null ? FrameApp.getInstance() : context, message, toastDuration);
			toast.show();
			return true;
		}
	}

	/**
	 * 显示Toast消息, 不在UI线程调用大部份情况下不起效果
	 * 
	 * @param resId
	 *            字符串资源Id
	 * @return true-显示了Toast消息
	 */
	public static boolean showToast(Context context, int resId) {
		if (!ThreadUtils.isMainThread()) {
			return false;
		} else {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(context == null ? FrameApp.getInstance() : context, resId, toastDuration);
			toast.show();
			return true;
		}
	}

	/**
	 * 显示Toast消息, 不在UI线程调用大部份情况下不起效果
	 * 
	 * @param message
	 *            消息内容
	 * @return true-显示了Toast消息
	 */
	public static boolean showDebugToast(String message) {
		return showDebugToast(null, message);
	}

	/**
	 * 显示Toast消息, 不在UI线程调用大部份情况下不起效果
	 * 
	 * @param message
	 *            消息内容
	 * @return true-显示了Toast消息
	 */
	public static boolean showDebugToast(Context context, String message) {
		// Same display rules as showToast, with a marker appended to the message.
		return showToast(context, message + "（程序临时输出）");
	}

	public static boolean show(String message) {
		return showToast(message);
	}

}
