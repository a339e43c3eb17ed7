/*
 * Stand-in for the WOA sign-in SDK: the result of a phone registered with its SMS code (the new account is signed in).
 */
package com.renvanex.woa;

public interface OnRegisterBySmsListener {
    void onSuccess(String token);

    void onFailure(int code, String msg);
}
