/*
 * Failure callback with an error code and message; the other listeners extend it.
 */
package com.renvanex.passport;

/** 失败回调 */
public interface IFailure {

	void onFailure(int code, String msg);
}
