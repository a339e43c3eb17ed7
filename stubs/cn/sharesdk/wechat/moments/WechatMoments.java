/*
 * Stand-in for ShareSDK: the platform that shares to the WeChat timeline (moments), through
 * the WeChat app (com.tencent.mm).
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, NAME, "com.tencent.mm");
    }
}
