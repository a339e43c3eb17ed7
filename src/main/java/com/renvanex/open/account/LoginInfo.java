package com.renvanex.open.account;

import com.renvanex.open.account.support.WoaHelper;

/**
 * 登陆信息
 */
public class LoginInfo {
    /**
     * AccountApi compares loginType against LoginType values.
     */
    public String userId;
    // 用户名
    public String userName;
    // 票据
    public String session;
    // 第三方id
    public String gid;
    // 第三方用户的openId
    public String pid;
    // 统计信息
    public String ext;
    // 登陆方式
    public int loginType;
    // 通行证登陆信息
    public WoaHelper.WoaLoginInfo woaInfo;
}
