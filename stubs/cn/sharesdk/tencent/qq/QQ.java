/*
 * Stand-in for ShareSDK: the platform that shares to a QQ chat, through the QQ app
 * (com.tencent.mobileqq).
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME, "com.tencent.mobileqq");
    }
}
