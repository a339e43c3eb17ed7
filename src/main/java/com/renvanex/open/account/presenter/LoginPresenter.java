/*
 * Runs the main login page: the constructor lists the available login types, and each button
 * method starts QQ, WX, guest or account-set login. Third-party results come back through the
 * ThirdLoginListener methods, while guest login goes through the base WOA flow, registering a
 * quick account first when none is stored. Success reports login info to the app callback and
 * closes the page; failures hide progress and show a toast.
 */
package com.renvanex.open.account.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.renvanex.mvp.BaseView;
import com.renvanex.open.account.AccountApi;
import com.renvanex.open.account.AccountErrorInfo;
import com.renvanex.open.account.contract.LoginContract;
import com.renvanex.open.account.data.model.HttpLogin;
import com.renvanex.open.account.data.model.HttpWoaQuickRegist;
import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.account.data.model.LoginType;
import com.renvanex.open.account.support.QQLoginHelper;
import com.renvanex.open.account.support.ThirdLoginListener;
import com.renvanex.open.account.support.WXLoginHelper;
import com.renvanex.open.account.support.WoaHelper;
import com.renvanex.open.base.AppConfig;
import com.renvanex.open.util.LogUtil;

import java.util.ArrayList;

public class LoginPresenter extends BaseWoaLoginPresenter
        implements AccountErrorInfo, LoginContract.Presenter, ThirdLoginListener, WoaHelper.WoaRegistListener {

    private LoginContract.View view;

    public static void setUp(LoginContract.View view) {
        new LoginPresenter(view);
    }

    public LoginPresenter(BaseView view) {
        super(view);

        this.view = (LoginContract.View) view;
        this.view.setPresenter(this);

        // Guest is always first and account-set always last; QQ and WX appear only when their app
        // ids are non-null, so with just a QQ id the list is guest, QQ, account-set.
        ArrayList<LoginType> loginTypes = new ArrayList<>();

        loginTypes.add(LoginType.newGuests());

        if (AppConfig.getQQAppId() != null) {
            loginTypes.add(LoginType.newQQ());
        }

        if (AppConfig.getWxAppId() != null) {
            loginTypes.add(LoginType.newWX());
        }

        loginTypes.add(LoginType.newActSet());

        this.view.showLoginTypes(loginTypes);
    }

    @Override
    public void start() {

    }

    /*
     *  内部使用用户登录的控制
     */
    @Override
    public void qqLogin() {
        view.showProgress(true);
        QQLoginHelper.login(this);
    }

    @Override
    public void wxLogin() {
        view.showProgress(true);
        WXLoginHelper.login(this);
    }

    @Override
    public void guestsLogin() {

        view.showProgress(true);

        if (AppConfig.isWoaQuickLogin()) {
            // 游客登录

            String account = LoginModel.getQuickAccount();
            String password = LoginModel.getQuickPassword();

            // Stored quick credentials are reused only when both are non-empty; otherwise a new
            // quick account is registered and onWoaRegistSuccess logs in with it.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                woaLogin(account, password);
                return;
            }
            // 没有存储快捷注册用户的信息
            WoaHelper.quickRegist(this);

        } else if (AppConfig.isCyQuickLogin()) {

            // In this mode the page closes without any login request.
            view.closeSelf();
        }
    }

    @Override
    public void actsetLogin() {

        // The main entry and the others come from two config strings, turned into LoginType
        // objects for the account login screen.
        String main = AppConfig.getActsetMain();
        LoginType mainActSet = new LoginType(main);

        String others = AppConfig.getActsetOthers();
        ArrayList<LoginType> innerOthers = LoginType.newActSetInnerOthers(others);

        view.toAccountLoginUi(mainActSet, innerOthers);
    }

    @Override
    public void onLoginSuccess(int type, HttpLogin.Response response) {
        // The app callback runs before the page closes.
        AccountApi.getLoginCallback().onSuccess(response.toLoginInfo());
        view.closeSelf();
    }

    @Override
    public void onLoginCancel(int type) {
        view.showProgress(false);
        view.showToastMessage("取消登录");
    }

    @Override
    public void onLoginFailure(int type, int code, String msg) {
        LogUtil.d(code + "|" + msg);
        view.showProgress(false);
        view.showToastMessage("登录失败，" + msg);
    }

    @Override
    public void notifyLoginCancel() {
        // Reports cancellation to the app with the cancel code and message from AccountErrorInfo.
        AccountApi.getLoginCallback().onFail(ERROR_LOGIN_CANCLE, ERROR_LOGIN_CANCLE_MSG);
    }

    @Override
    public void onUiResult(int requestCode, int resultCode, Intent data) {
        QQLoginHelper.notifyActivityResult(requestCode, resultCode, data);
    }

    /*
     *  一键登录 ====================================
     */


    @Override
    public void onWoaRegistSuccess(HttpWoaQuickRegist.Response response) {
        // Progress shown in guestsLogin stays on into this login.
        woaLogin(response.getAccount(), response.getPassword());
    }


    @Override
    public void onWoaRegistFailure(int code, String msg) {
        LogUtil.d(code + "|" + msg);
        view.showProgress(false);
        view.showToastMessage("注册失败，" + msg);
    }
}
