/*
 * Stand-in for the MagicWindow SDK: page-visit tracking. onResume starts the visit of a page
 * (its class), onPause ends it; each is logged with the visit's length.
 */
package com.zxinsight;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Session {

    private static final String TAG = "MWSession";
    private static final Map<String, Long> started = new HashMap<>();

    public static void onResume(Context context) {
        String page = context.getClass().getName();
        started.put(page, SystemClock.elapsedRealtime());
        Log.i(TAG, "visit start " + page);
    }

    public static void onPause(Context context) {
        String page = context.getClass().getName();
        Long start = started.remove(page);
        long length = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        Log.i(TAG, "visit end " + page + " after " + length + " ms");
    }
}
