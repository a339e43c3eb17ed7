/*
 * Binds a phone number to the logged-in account in two steps: getSmsCode requests a captcha for
 * the number the view holds, then bindAccount submits the account's id, that number and the
 * entered code. The bind outcome is stored as the mobile-bound flag in AccountInfo, and
 * notifyLoginSuccess reports the current login info to the app callback.
 */
package com.renvanex.open.account.presenter;

import com.renvanex.open.account.AccountApi;
import com.renvanex.open.account.contract.BindAccountContract;
import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.account.support.WoaHelper;
import com.renvanex.open.util.LogUtil;
import com.renvanex.passport.OnBindListener;

public class BindAccountPresenter implements BindAccountContract.Presenter, WoaHelper.PassportGetSmsCaptchaListener {

    private BindAccountContract.View view;

    public static void setUp(BindAccountContract.View view) {
        new BindAccountPresenter(view);
    }

    public BindAccountPresenter(BindAccountContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getSmsCode() {
        String phoneNumber = view.getPhoneNumber();

        // The view's code countdown starts before the request; onPassportGetSmsFailure stops it
        // again.
        view.startGainVCode();
        WoaHelper.passportGetSmsCaptcha(phoneNumber, this);
    }

    @Override
    public void bindAccount() {
        WoaHelper.bindMobile(LoginModel.getSndaId(), view.getPhoneNumber(), view.getvCode(), new OnBindListener() {
            @Override
            public void onFailure(int code, String msg) {
                LogUtil.d(code + "| 绑定失败，" + msg);
                view.showToastMessage("绑定失败，" + msg);
                AccountApi.getAccountInfo().setMobileBinded(false);
            }

            @Override
            public void onSuccess() {
                AccountApi.getAccountInfo().setMobileBinded(true);
                // 显示绑定成功的界面
                view.showBindedSuccessHint();
            }
        });
    }

    /**
     * The returned session key is not kept, since binding sends only the id, number and code.
     */
    @Override
    public void onPassportGetSmsSuccess(String sessionKey) {
    }

    @Override
    public void onPassportGetSmsFailure(int code, String msg) {
        LogUtil.d(code + "| 获取验证码失败，" + msg);
        view.stopGainVCode();
        view.showToastMessage("获取验证码失败，" + msg);
    }

    @Override
    public void notifyLoginSuccess() {

        AccountApi.getLoginCallback().onSuccess(AccountApi.getLoginInfo());

    }
}
