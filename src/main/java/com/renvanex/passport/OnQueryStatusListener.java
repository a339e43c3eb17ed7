/*
 * Result of a phone or email status query: a query session key.
 */
package com.renvanex.passport;

/** 查询手机/邮箱登录状态结果 */
public interface OnQueryStatusListener extends IFailure {

	void onSuccess(String querySessionKey);
}
