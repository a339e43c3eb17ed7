/*
 * Registration result: the account id, the account name and the password.
 */
package com.renvanex.passport;

/** 注册结果 */
public interface OnRegisterListener extends IFailure {

	void onSuccess(String sndaId, String account, String password);
}
