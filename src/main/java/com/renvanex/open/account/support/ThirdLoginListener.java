package com.renvanex.open.account.support;

import com.renvanex.open.account.data.model.HttpLogin;

/**
 * Result of a login that is not a WOA login (CY, BF, QQ, WeChat); type is the LoginType value.
 */
public interface ThirdLoginListener {

    void onLoginSuccess(int type, HttpLogin.Response response);

    void onLoginCancel(int type);

    void onLoginFailure(int type, int code, String msg);
}
