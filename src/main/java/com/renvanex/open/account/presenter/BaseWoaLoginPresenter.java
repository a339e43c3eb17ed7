/*
 * Shared WOA account login for the presenters that extend it: woaLogin starts the request, and on
 * success the response becomes loginInfo, which is later passed to the app's login callback. When
 * configuration asks for it, a bound-mobile query runs first and its callbacks record the binding
 * result in AccountInfo before finishing; otherwise the view closes and the callback fires at
 * once.
 */
package com.renvanex.open.account.presenter;

import com.renvanex.mvp.BasePresenter;
import com.renvanex.mvp.BaseView;
import com.renvanex.open.account.AccountApi;
import com.renvanex.open.account.AccountInfo;
import com.renvanex.open.account.LoginInfo;
import com.renvanex.open.account.data.model.HttpLogin;
import com.renvanex.open.account.support.ConstConfig;
import com.renvanex.open.account.support.WoaHelper;
import com.renvanex.open.util.LogUtil;
import com.renvanex.passport.SecurityInfo;

public abstract class BaseWoaLoginPresenter
        implements WoaHelper.WoaLoginListener {

    protected BaseView<BasePresenter> view;

    /**
     * Set on login success and read by the binding-query callbacks, which only run after it.
     */
    protected LoginInfo loginInfo;

    public BaseWoaLoginPresenter(BaseView<BasePresenter> view) {
        this.view = view;
    }


    protected void woaLogin(String account, String password) {
        WoaHelper.login(account, password, this);
    }

    @Override
    public void onWoaLoginSuccess(WoaHelper.WoaLoginInfo info, HttpLogin.Response response) {
        loginInfo = response.toLoginInfo();

        // 是否对手机是否绑定进行校验
        if (ConstConfig.isCheckWoaMobileBindInfo()) {
            // Progress stays visible until one of the query callbacks hides it.
            WoaHelper.queryBindedMobile(info.sndaId, this);
        } else {
            view.closeSelf();
            AccountApi.getLoginCallback().onSuccess(loginInfo);
        }
    }

    @Override
    public void onWoaLoginFailure(int code, String msg) {
        LogUtil.d(code + "|" + msg);
        view.showProgress(false);
        view.showToastMessage("登录失败，" + msg);
    }

    @Override
    public void onWoaQueryBindedSuccess(SecurityInfo info) {

        view.showProgress(false);

        // 无论是否绑定，都校验过了
        if (!info.isBinded()) {
            setMobileBindStaus(false);
        } else {
            setMobileBindStaus(true);
        }

        // 返回登录用户信息信息
        view.closeSelf();
        AccountApi.getLoginCallback().onSuccess(loginInfo);
    }

    @Override
    public void onWoaQueryBindedFailure(int code, String msg) {
        view.showProgress(false);

        // 无法确定是否绑定
        setMobileBindStaus(false);
        view.closeSelf();
        AccountApi.getAccountInfo().setShowedMobileBind(true);
        // 返回登录用户信息信息
        AccountApi.getLoginCallback().onSuccess(loginInfo);
    }

    /**
     * Both query outcomes pass through here, so the checked flag is set alongside the bound value.
     */
    void setMobileBindStaus(boolean mobileBinded) {
        AccountInfo accountInfo = AccountApi.getAccountInfo();
        accountInfo.setCheckedMobileBinded(true); // 已经检查过是否绑定
        accountInfo.setMobileBinded(mobileBinded);

    }
}
