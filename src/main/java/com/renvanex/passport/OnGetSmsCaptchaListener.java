/*
 * SMS captcha result: the session key for the code just sent.
 */
package com.renvanex.passport;

/** 获取手机短信验证码结果 */
public interface OnGetSmsCaptchaListener extends IFailure {

	void onSuccess(String sessionKey);
}
