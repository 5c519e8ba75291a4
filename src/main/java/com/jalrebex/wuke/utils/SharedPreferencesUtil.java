/*
 * Writes and reads single values in the private preferences file named by FILE_NAME. It picks the
 * typed SharedPreferences method from the runtime class of the value or default passed in.
 */
package com.jalrebex.wuke.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置，都存在同一个文件里
 */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "wuke";

	/**
	 * 按 value 的类型保存：Integer、Boolean、Float、Long，其余按 String
	 */
	public static void saveData(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Any other type, such as Double, reaches this cast and throws ClassCastException; a
			// null value goes on as a null String.
			editor.putString(key, (String) value);
		}
		// commit writes synchronously and returns only after the value is stored.
		editor.commit();
	}

	/**
	 * 按 defaultValue 的类型读取，没有保存过时返回 defaultValue
	 */
	public static Object getData(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		}
		// A null default falls through to getString; a key saved with another type makes the typed
		// getter throw ClassCastException.
		return sp.getString(key, (String) defaultValue);
	}
}
