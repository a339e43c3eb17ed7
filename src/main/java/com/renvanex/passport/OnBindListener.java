package com.renvanex.passport;

/** 绑定手机/邮箱结果 */
public interface OnBindListener extends IResult {
}
