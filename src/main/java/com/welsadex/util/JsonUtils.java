/*
 * Turns JSON text into objects with fastjson and reads text files from the app's assets through
 * the FrameApp instance. Both methods absorb failures: parseJson returns null, and readAssetText
 * returns whatever text it read so far.
 */
package com.welsadex.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.welsadex.frame.FrameApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 处理 JSON 的工具类
 */
public class JsonUtils {

	private static final String TAG = JsonUtils.class.getName();

	/**
	 * 将 JSON 字符串转换为 JAVA 对象
	 * 
	 * @param jsonString JSON格式的字符串
	 * @param clazz 要转换的 JAVA 类型
	 * @return 如果转换成功，返回转换后的JAVA对象，否则返回 null。
	 */
	public static <T> T parseJson(String jsonString, Class<T> clazz) {
		// Null or empty input returns null without parsing; malformed JSON is logged and also
		// returns null.
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				return JSON.parseObject(jsonString, clazz);
			} catch (Exception e) {
				Logger.logError(TAG, e);
			}
		}
		return null;
	}

	/**
	 * 读取asset下的文本文件内容
	 * 
	 * @param fileName 文件名称
	 * @return 返回文本内容
	 */
	public static String readAssetText(String fileName) {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			AssetManager am = FrameApp.getInstance().getAssets();
			InputStream stream = am.open(fileName);
			// This InputStreamReader decodes with the platform default charset.
			br = new BufferedReader(new InputStreamReader(stream));
			String line;
			while ((line = br.readLine()) != null) {
				// Lines are appended without separators, so a multi-line asset comes back as a
				// single line.
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
	
	
	public static <T> T fromJson(String jsonString, Class<T> clazz) {
		return parseJson(jsonString, clazz);
	}

}
