/*
 * Real-name result in two parts; PassportEntry passes null as the second when only one came.
 */
package com.renvanex.passport;

/** 查询实名信息结果: 实名内容的两部分 */
public interface OnQueryRealNameListener extends IFailure {

	void onSuccess(String first, String second);
}
