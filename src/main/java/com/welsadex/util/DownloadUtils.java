/*
 * Picks the app's cache directories and works on the files in them: it chooses internal or
 * external cache roots, measures and empties directory trees recursively, and builds timestamped
 * photo files inside the header cache directory. It also turns local paths into file URLs and cuts
 * file names out of URLs; ImageLoader uses toFileUrl, sizeOf, clearDirectory and
 * getHeaderCacheDir.
 */
package com.welsadex.util;

import android.os.Environment;
import android.text.format.DateFormat;

import com.welsadex.frame.FrameApp;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 存放下载文件的目录管理类，及相关处理
 */
public class DownloadUtils {
	public static final String TAG = DownloadUtils.class.getName();

	/**
	 * 得到一个路径对应的本地文件uri，Picasso不使用File对象，而使用本地uri<br>
	 * 用于Picasso显示未缓存的本地图片文件
	 * @param localPath 如果以"/"开头，则拼接 "file://"，否则直接返回
	 * @return 加了前缀file的url
	 */
	public static String toFileUrl(String localPath) {
		return (localPath != null && localPath.startsWith("/") ? "file://" : "") + localPath;
	}

	/**
	 * 计算指定目录或文件的总大小
	 * @param path 目录或文件
	 * @return  返回字节数
	 */
	public static long sizeOf(File path) {
		if (path == null || !path.exists()) {
			return 0;
		}
		if (path.isFile()) {
			return path.length();
		}
		// listFiles returns null when the directory can't be read, and that directory then counts
		// as zero bytes.
		File[] files = path.listFiles();
		long size = 0;
		if (files != null) {
			for (File child : files) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	public static File getCacheRoot() {
		try {
			// Internal cache is used only when external storage is both unmounted and removable;
			// otherwise the external cache directory is returned, which may itself be null.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
				return FrameApp.getInstance().getCacheDir();
			} else {
				return FrameApp.getInstance().getExternalCacheDir();
			}
		} catch (Exception e) {
			Logger.logError(TAG, e);
		}
	
		return null;
	}

	public static void clearDirectory(File path) {
		if (path == null || !path.exists() || !path.isDirectory()) {
			return;
		}
		// Child directories are emptied before their own delete, since delete fails on a non-empty
		// directory; the root directory itself is kept.
		for (File child : path.listFiles()) {
			if (child.isDirectory()) {
				clearDirectory(child);
			}
			child.delete();
		}
	}


	public static File createPhotoFile() {
		File cacheDir = getHeaderCacheDir();
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			return null;
		} else {
			// Names have one-second resolution, so two calls within the same second return the
			// same path.
			return new File(cacheDir, DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg");
		}
	
	}

	public static File getHeaderCacheDir() {
		File file;
		try {
			// getExternalCacheDir may return null; the resulting exception is caught and the
			// internal cache directory is used instead.
			file = new File(FrameApp.getInstance().getApplicationContext().getExternalCacheDir().getPath(), "HeaderCache");
		} catch (Exception e) {
			Logger.logError(TAG, e);
			file = new File(FrameApp.getInstance().getApplicationContext().getCacheDir(), "HeaderCache");
		}
		return file;
	}

	public static File getDownloadCacheDir() {
		File file;
		try {
			file = new File(FrameApp.getInstance().getApplicationContext().getExternalCacheDir().getPath(), "DownloadCache");
		} catch (Exception e) {
			Logger.logError(TAG, e);
			file = new File(FrameApp.getInstance().getApplicationContext().getCacheDir(), "DownloadCache");
		}
		return file;
	}
	
	public static String getFileNameFromUrl(String uri) {
		if (null == uri || uri.length() == 0) {
            return null;
        }
        int index = uri.split("\\?")[0].lastIndexOf("/") + 1;
        if (index < 1) {
            return null;
        }
        int end = uri.indexOf("?");
        // The last "/" is looked for before any "?"; without a "?" the whole tail is returned.
        if (end <= index) {
            return uri.substring(index);
        }
        return uri.substring(index, end);
    }


	public static File createImageFile() {
		return createPhotoFile();
	}

}
