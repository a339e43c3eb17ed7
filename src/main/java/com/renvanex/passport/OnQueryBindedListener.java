/*
 * Result of a binding lookup, delivered as one SecurityInfo.
 */
package com.renvanex.passport;

/** 查询已绑定的手机/邮箱结果 */
public interface OnQueryBindedListener extends IFailure {

	void onSuccess(SecurityInfo info);
}
