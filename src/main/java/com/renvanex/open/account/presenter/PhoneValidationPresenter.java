/*
 * Drives phone-number registration. It shows the account from a LoginRecord, checks that the
 * number is not already registered, requests an SMS captcha, then registers with the captcha the
 * user typed and logs in through the base presenter's woaLogin. setLoginRecord must run before
 * start or getSmsCode, because both read record.account. phoneRegist sends the uuid that
 * onWoaGetSmsSuccess stores, so registration depends on that callback having fired first; until
 * then uuid is null.
 */
package com.renvanex.open.account.presenter;

import com.renvanex.mvp.BaseView;
import com.renvanex.open.account.contract.PhoneValidationContract;
import com.renvanex.open.account.data.model.HttpWoaRegist;
import com.renvanex.open.account.data.model.LoginRecord;
import com.renvanex.open.account.support.WoaHelper;
import com.renvanex.open.util.LogUtil;

/**
 * Registered by mobile phone presenter
 */
public class PhoneValidationPresenter extends BaseWoaLoginPresenter
        implements PhoneValidationContract.Presenter, WoaHelper.WoaCheckAccountExistListener,
        WoaHelper.WoaGetSmsCaptchaListener, WoaHelper.WoaRegisterBySmsListener {

    LoginRecord record;

    PhoneValidationContract.View view;
    String uuid;

    /**
     * The new presenter is not returned. It stays reachable because the constructor hands it to
     * the view through setPresenter.
     */
    public static void setUp(PhoneValidationContract.View view) {
        new PhoneValidationPresenter(view);
    }

    public PhoneValidationPresenter(BaseView view) {
        super(view);

        // The cast throws ClassCastException if the view does not implement the phone-validation
        // contract's View.
        this.view = (PhoneValidationContract.View) view;
        this.view.setPresenter(this);
    }

    @Override
    public void setLoginRecord(LoginRecord record) {
        this.record = record;
    }

    @Override
    public void start() {
        view.showPhoneNumer(record.account);
    }

    @Override
    public void getSmsCode() {
        view.showProgress(true);
        WoaHelper.checkAccountExist(record.account, this);
    }

    @Override
    public void phoneRegist() {
        view.showProgress(true);
        WoaHelper.registerBySmsCaptcha(uuid, view.getvCode(), this);
    }

    @Override
    public void onWoaGetAccountExistSuccess(boolean exists, String username) {
        view.showProgress(false);
        // An existing account stops the flow with a dialog. Only a new number starts the captcha
        // countdown and the SMS request.
        if (exists) {
            view.showPhoneRegistedDialog();
        } else {
            view.startGainVCode();
            WoaHelper.woaGetSmsCaptcha(record.account, record.password, this);
        }
    }

    @Override
    public void onWoaGetAccountExistFailure(int code, String errMsg) {
        view.showProgress(false);
        view.showToastMessage("账户检查失败 ，" + errMsg);
        LogUtil.d(code + " | 账户检查失败 ， " + errMsg);
    }

    @Override
    public void onWoaGetSmsSuccess(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void onWoaGetSmsFailure(int code, String errMsg) {
        view.stopGainVCode();
        view.showToastMessage("获取验证码失败，" + errMsg);
        LogUtil.d(code + " | 获取验证码失败 ， " + errMsg);
    }

    @Override
    public void onWoaRegisterBySmsSuccess(HttpWoaRegist.Response res) {
        // Reuses the stored phone number and password, so a successful registration goes straight
        // into login.
        woaLogin(record.account, record.password);
    }

    @Override
    public void onWoaRegisterBySmsFailure(int code, String errMsg) {
        view.showProgress(false);
        view.showToastMessage("注册失败，" + errMsg);
        LogUtil.d(code + " | 注册失败 ， " + errMsg);
    }
}
