/*
 * Stand-in for the WeChat SDK: the game's side of talking to the WeChat app (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /** True when the WeChat app's package is installed. */
    boolean isWXAppInstalled();

    /** Hands the request to the WeChat app in an intent. */
    boolean sendReq(BaseReq req);

    /** Gives what the WeChat app put in the intent to the handler: an answer or a request. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
