/*
 * Drives password recovery: getSmsCode asks for a captcha for the typed account, and findPassword
 * then either looks up the accounts tied to a phone number or validates the captcha for a plain
 * account. Each success path builds a FindPasswordBean carrying the session key saved from the
 * captcha request and opens the reset or account-choice screen. That key is stored only when the
 * captcha request succeeds, so beans built before then carry null.
 */
package com.renvanex.open.account.presenter;

import com.renvanex.open.account.contract.ForgotPasswordContract;
import com.renvanex.open.account.data.model.FindPasswordBean;
import com.renvanex.open.account.support.WoaHelper;
import com.renvanex.open.util.LogUtil;
import com.renvanex.open.util.ToolUtils;

import java.util.List;

public class ForgotPasswordPresenter implements ForgotPasswordContract.Presenter,
        WoaHelper.PassportGetSmsCaptchaListener, WoaHelper.PassportQueryAccountsListener,
        WoaHelper.PassportValidateSmsListener {

    ForgotPasswordContract.View view;
    String sessionKey;

    public static void setUp(ForgotPasswordContract.View view) {
        new ForgotPasswordPresenter(view);
    }

    public ForgotPasswordPresenter(ForgotPasswordContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getSmsCode() {

        view.startGainVCode();

        WoaHelper.passportGetSmsCaptcha(view.getAccount(), this);

    }

    @Override
    public void findPassword() {
        // 手机号，立刻查账号
        if (ToolUtils.isValidPhoneNumber(view.getAccount())) {
            WoaHelper.queryAccountsByMobile(view.getAccount(), view.getSmsCode(), this);
        } else {
            WoaHelper.validateSmsCaptch(view.getAccount(), view.getSmsCode(), this);
        }

    }

    @Override
    public void onPassportValidateSmsSuccess() {
        FindPasswordBean bean = new FindPasswordBean();
        bean.selectAccount = view.getAccount();
        bean.smsSessionKey = sessionKey;

        view.toResetPasswordUi(bean);
    }

    @Override
    public void onPassportValidateSmsFailure(int code, String msg) {
        LogUtil.d(code + "| 验验证码错误，" + msg);
        view.showToastMessage("校验验证码错误，" + msg);
    }

    @Override
    public void onPassportGetSmsSuccess(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public void onPassportGetSmsFailure(int code, String msg) {
        // This one code opens the no-phone dialog instead of a toast; the countdown stops either
        // way.
        if (code == -10519005) {
            view.showAccountNoPhoneDialog();
        } else {
            LogUtil.d(code + " | " + msg);
            view.showToastMessage(code + "|" + msg);
        }
        view.stopGainVCode();
    }

    @Override
    public void onPassportQueryAccountsSuccess(List<String> accounts) {


        FindPasswordBean bean = new FindPasswordBean();
        bean.whichAccount = view.getAccount();
        bean.accounts = accounts;
        bean.smsSessionKey = sessionKey;

        // 没有关联账号，则提示后返回
        if (null == accounts || accounts.isEmpty()) {
            view.showPhoneNotBindDialog();
        }

        // 一个账号，则直接去找回密码
        else if (accounts.size() == 1) {

            bean.selectAccount = bean.accounts.get(0);

            view.toResetPasswordUi(bean);

        }
        // 多个账号，跳到列表让用户选择
        else {
            view.toChooseAccountUi(bean);
        }
    }


    @Override
    public void onPassportQueryAccountsFailure(int code, String msg) {
        LogUtil.d(code + " | 查询失败：" + msg);
        view.showToastMessage("查询失败：" + msg);
    }
}
