/*
 * Stand-in for the MagicWindow SDK: page-visit tracking. onResume starts the visit of a page
 * (its class), onPause ends it; each is logged.
 */
package com.zxinsight;

import android.content.Context;
import android.util.Log;

public class Session {

    private static final String TAG = "MWSession";

    public static void onResume(Context context) {
        Log.i(TAG, "visit start " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "visit end " + context.getClass().getName());
    }
}
