/*
 * Stand-in for the WOA sign-in SDK: the result of a login by account name and password: the WOA session and the account's sndaId.
 */
package com.renvanex.woa;

public interface OnLoginListener {
    void onSuccess(String sessionId, String sndaId, String ext);

    void onFailure(int code, String msg);
}
