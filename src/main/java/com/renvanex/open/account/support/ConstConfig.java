/*
 * Holds the base host strings for the test and public environments, plus two process-wide
 * switches. Auto-login with UI is on by default. WOA mobile-binding checks are off by default,
 * since an unset static boolean starts false.
 */
package com.renvanex.open.account.support;

public class ConstConfig {

    /**
     * 测试环境
     */
    public static final  String URL_TEST_HOST   = "http://203.0.113.53:8081";

    /**
     * 外网环境
     */
    public static final  String URL_PUBLIC_HOST = "https://opensdk.vendor.example";

    /**
     * 是否带界面自动登录
     */
    private static boolean isAutoLoginWithUi = true;
    /**
     * 是否校验绑定手机号信息
     */
    private static boolean isCheckWoaMobileBindInfo;

    public static boolean isAutoLoginWithUi() {
        return isAutoLoginWithUi;
    }

    public static void setAutoLoginWithUi(boolean autoLoginWithUi) {
        isAutoLoginWithUi = autoLoginWithUi;
    }

    public static boolean isCheckWoaMobileBindInfo() {
        return isCheckWoaMobileBindInfo;
    }

    public static void setCheckWoaMobileBindInfo(boolean checkWoaMobileBindInfo) {
        isCheckWoaMobileBindInfo = checkWoaMobileBindInfo;
    }
}
