/*
 * Stand-in for the WOA sign-in SDK: the result of a registration by name and password: the new account.
 */
package com.renvanex.woa;

public interface OnRegisterListener {
    void onSuccess(String sndaId, String accessName, String accessPWD);

    void onFailure(int code, String msg);
}
