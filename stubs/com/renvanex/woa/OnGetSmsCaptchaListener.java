/*
 * Stand-in for the WOA sign-in SDK: the result of an SMS code sent to a phone to register it: the registration's uuid.
 */
package com.renvanex.woa;

public interface OnGetSmsCaptchaListener {
    void onSuccess(String uuid);

    void onFailure(int code, String msg);
}
