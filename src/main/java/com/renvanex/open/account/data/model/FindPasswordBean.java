package com.renvanex.open.account.data.model;

import java.util.List;

/**
 * What the forgot-password pages hand on to each other.
 */
public class FindPasswordBean {
    // 用户输入的账号或手机号
    public String whichAccount;
    // 手机号关联的账号
    public List<String> accounts;
    // 要重置密码的账号
    public String selectAccount;
    // 短信验证码的会话
    public String smsSessionKey;
}
