/*
 * Wraps one private SharedPreferences file for strings, booleans and longs; init must run first,
 * as OpenApplication does in onCreate.
 */
package com.renvanex.open.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings and records, in one shared preferences file. The setters answer
 * whether the value was written.
 */
public class GlobalConfigExt {

	private static SharedPreferences preferences;

	public static void init(Context context) {
		// Until this runs, preferences is null and every getter and setter throws a
		// NullPointerException.
		preferences = context.getSharedPreferences("opensdk_global_config", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static boolean setString(String key, String value) {
		// commit writes at once on the calling thread and returns false when the write fails.
		return preferences.edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public static boolean setBoolean(String key, boolean value) {
		return preferences.edit().putBoolean(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public static boolean setLong(String key, long value) {
		return preferences.edit().putLong(key, value).commit();
	}
}
