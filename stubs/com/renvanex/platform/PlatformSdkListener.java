/*
 * Stand-in for the platform that loads the plug-ins: the listener the platform gives its
 * plug-ins; they report each result to it as a code and a message.
 */
package com.renvanex.platform;

public interface PlatformSdkListener {

    void onCallBack(int code, String msg);
}
