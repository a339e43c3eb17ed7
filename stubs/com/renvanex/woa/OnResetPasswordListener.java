/*
 * Stand-in for the WOA sign-in SDK: the result of a password reset with the SMS session of the account's phone.
 */
package com.renvanex.woa;

public interface OnResetPasswordListener {
    void onSuccess();

    void onFailure(int code, String msg);
}
