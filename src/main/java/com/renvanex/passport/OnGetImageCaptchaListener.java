/*
 * Image captcha result: session key, whether a code is required, image source.
 */
package com.renvanex.passport;

/** 获取图片验证码结果 */
public interface OnGetImageCaptchaListener extends IFailure {

	void onSuccess(String sessionKey, boolean isNeedValidateCode, String imgSrc);
}
