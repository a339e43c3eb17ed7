package com.renvanex.open.account;

/**
 * The game's login result. Failures carry an AccountErrorInfo code (10000 is a cancel).
 */
public interface LoginCallback {

	void onSuccess(LoginInfo info);

	void onFail(int code, String msg);
}
