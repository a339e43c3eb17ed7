/*
 * Stand-in for the WOA sign-in SDK: the result of whether an account name (or phone number) is taken.
 */
package com.renvanex.woa;

public interface OnCheckAccountExistListener {
    void onSuccess(boolean existFlag, String accessName);

    void onFailure(int code, String msg);
}
