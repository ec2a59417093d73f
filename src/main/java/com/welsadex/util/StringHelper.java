/*
 * Static string helpers: a mobile number check, an integer parse that returns null on bad input,
 * and conversion of literal backslash-n pairs to newlines. Exceptions are logged through Logger
 * instead of thrown.
 */
package com.welsadex.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义工具类.
 */
public class StringHelper {
	
	public static final String TAG = StringHelper.class.getName();
	
	/**
	 * 判断是否合理的手机号码字符串
	 * @param value 需要判断的字符串
	 */
	public static boolean isValidPhone(String value){
		if (value == null || value.length() != 11){
			return false;
		}
		try {
			// The length check above already rejects anything but 11 characters. For example,
			// "13812345678" matches, while "12812345678" fails on its second digit.
			Pattern p = Pattern.compile("^[1][34578][0-9]{9}$");
            Matcher m = p.matcher(value);
            return m.matches();
        } catch (Exception ex){
        	Logger.error(TAG, ex);
        	return false;
        }
	}
	
	public static Integer parseIntOrNull(String value){
        // Digits-only input excludes signs, so "-5" yields null. "99999999999" passes this check
        // but overflows int, and the caught exception also yields null.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)){
	        try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				Logger.error(TAG, e);
			}
		}
		return null;
	}
	
	/**
	 * Replaces escaped "\n" sequences with newline characters; null becomes the empty string.
	 */
	public static String unescapeNewlines(String input){
		return ObjectUtils.toSafeString(input).replace("\\n", "\n");
	}
}
