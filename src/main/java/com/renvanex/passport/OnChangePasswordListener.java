package com.renvanex.passport;

/** 修改密码结果 */
public interface OnChangePasswordListener extends IResult {
}
