package com.renvanex.passport;

/** 手机验证码验证结果 */
public interface OnValidateSmsCaptchListener extends IResult {
}
