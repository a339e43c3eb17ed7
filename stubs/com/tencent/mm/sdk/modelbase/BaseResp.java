/*
 * Stand-in for the WeChat SDK: the WeChat app's answer to a request. errCode 0 is success, -2 a
 * cancel by the user, -4 a refusal.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /** The command type of the request answered; 1 is an authorization (SendAuth). */
    public abstract int getType();
}
