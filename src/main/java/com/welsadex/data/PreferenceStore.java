/*
 * Wraps one Android SharedPreferences file, opened in private mode through the FrameApp instance.
 * Reads fall back to fixed defaults when a key is missing. Writes either apply in the background
 * or commit before returning. Each write opens a fresh editor from getEditor, so separate put
 * calls are never batched. After close the store must not be used again.
 */
package com.welsadex.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsadex.frame.FrameApp;

/**
 * 用户数据存储.
 */
public class PreferenceStore {
	
	private static final String DEFAULT_PREFS_NAME = "use_info";
	
	public static final String DEFAULT_STRING = "";
	public static final int DEFAULT_INT = 0;

	private SharedPreferences preferences;

	public PreferenceStore() {
		this(DEFAULT_PREFS_NAME);
	}

	public PreferenceStore(String preferencesName) {
		preferences = FrameApp.getInstance().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
	}

	public int getInt(String key) {
		return getIntOrDefault(key, DEFAULT_INT);
	}

	public int getIntOrDefault(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public void putIntAsync(String key, int value) {
		// apply updates the in-memory values at once and writes to disk later, so a read right
		// after sees the new value.
		getEditor().putInt(key, value).apply();
	}

    public void putIntSync(String key, int value) {
        // commit writes to disk before returning; its boolean success result is discarded here.
        getEditor().putInt(key, value).commit();
    }

	public long getLong(String key) {
		// Reuses the int default, so a missing long key reads as 0L.
		return getLongOrDefault(key, DEFAULT_INT);
	}

	public long getLongOrDefault(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	public void putLongAsync(String key, long value) {
		getEditor().putLong(key, value).apply();
	}

	public String getString(String key) {
		return getStringOrDefault(key, DEFAULT_STRING);
	}

	public String getStringOrDefault(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void putStringAsync(String key, String value) {
		getEditor().putString(key, value).apply();
	}

    public void putStringSync(String key, String value) {
        getEditor().putString(key, value).commit();
    }

	public boolean getBooleanOrDefault(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}
	
	public void putBooleanSync(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }
	
	public void removeKey(String key) {
		getEditor().remove(key).apply();
	}
	
	public SharedPreferences.Editor getEditor() {
		return preferences.edit();
	}

	/**
	 * Clears only this wrapper's reference; after this every getter and getEditor throw
	 * NullPointerException.
	 */
	public void close() {
		preferences = null;
	}
}
