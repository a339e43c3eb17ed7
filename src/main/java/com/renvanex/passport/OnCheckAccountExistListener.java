/*
 * Reports whether an account exists, plus recommended names as one string.
 */
package com.renvanex.passport;

/** 判断账号是否存在结果 */
public interface OnCheckAccountExistListener extends IFailure {

	void onSuccess(boolean existing, String recommendNames);
}
