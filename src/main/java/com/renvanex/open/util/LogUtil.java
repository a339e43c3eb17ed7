/*
 * Writes debug, info, warning and error logs under the OpenSDK tag.
 */
package com.renvanex.open.util;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class LogUtil {

	private static final String TAG = "OpenSDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
