/*
 * Result callback with no payload: success, or failure through IFailure.onFailure.
 */
package com.renvanex.passport;

/** 无返回数据的结果回调 */
public interface IResult extends IFailure {

	void onSuccess();
}
