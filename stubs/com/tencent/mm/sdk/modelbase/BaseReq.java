/*
 * Stand-in for the WeChat SDK: a request between the game and the WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** The command type; 1 is an authorization (SendAuth). */
    public abstract int getType();
}
