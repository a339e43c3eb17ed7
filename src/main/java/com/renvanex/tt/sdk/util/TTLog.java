package com.renvanex.tt.sdk.util;

import android.util.Log;

/**
 * TT SDK log: writes to the Android log under the caller's tag.
 */
public class TTLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
