/*
 * Result of looking up the accounts bound to a mobile, as a name list.
 */
package com.renvanex.passport;

import java.util.List;

/** 查询手机绑定的账号结果 */
public interface OnQueryAccountListener extends IFailure {

	void onSuccess(List<String> accounts);
}
