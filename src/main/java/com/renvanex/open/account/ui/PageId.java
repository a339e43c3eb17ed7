/*
 * Fixes the integer ids used for pages with `setId`, `PageSupport` lookups and page switching,
 * from 1 to 15. It also holds the intent extra keys passed to `PagerActivity`, and the callbacks
 * that `PagerActivity` implements.
 */
package com.renvanex.open.account.ui;

import android.content.Intent;

/**
 * function:定义页面的ID
 */
public interface PageId {
    int PAGE_ID_WOA_LOGIN = 1;
    int PAGE_ID_CY_LOGIN = 2;           //茶苑用户名页面id
    int PAGE_ID_BF_LOGIN = 3;
    int PAGE_ID_PHONE_VALIDATION = 4;   //手机验证页面id
    int PAGE_ID_ACCOUNT_REGISTER = 5;   //新用户注册页面id
    int PAGE_ID_FORGOT_PASSWORD = 6;    //忘记密码页面id
    int PAGE_ID_CHOOSE_ACCOUNT = 7;     //选择账户页面id
    int PAGE_ID_RESET_PASSWORD = 8;     //重置密码页面id
    int PAGE_ID_BIND_ACCOUNT = 9;       //绑定账户页面id
    int PAGE_ID_AUTO_LOGIN = 10;        //自动登录页面id
    int PAGE_ID_CUSTOM_SERVICE = 11;    //客服页面id
    int PAGE_ID_SET_REAL_NAME = 12;     //实名认证页面id
    int PAGE_ID_LOGIN_WITH_THIRD = 13;  //第三方账户登录页面id
    int PAGE_ID_CHOOSE_LOGIN_TYPE = 14; //选择登录方式页面id
    int PAGE_ID_SWITCH_ACCOUNT = 15;      //切换账号页面ID

    /**
     * `PagerActivity` reads the first key to pick its first page. `LoginActivity` puts the login
     * types under the other two keys.
     */
    String EXTRA_KEY_DEFAULT_PAGE = "default_page";
    String EXTRA_KEY_ACTSET_MAIN = "actset_main";
    String EXTRA_KEY_ACTSET_OTHERS = "actset_others";

    void onPageSelected(int position);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
