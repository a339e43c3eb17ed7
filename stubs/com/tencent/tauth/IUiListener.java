/*
 * Stand-in for the QQ SDK: the result of a QQ login or a QQ API request.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
