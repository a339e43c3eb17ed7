/*
 * Stand-in for ShareSDK: the platform that shares to QZone, through the QZone app
 * (com.qzone).
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME, "com.qzone");
    }
}
