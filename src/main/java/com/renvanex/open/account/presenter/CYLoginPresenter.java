/*
 * Runs the CY login page the same way BFLoginPresenter runs BF. start prefills from the last CY
 * record. cyLogin passes the typed credentials to CYLoginHelper, which answers through
 * ThirdLoginListener. Success closes the page and hands LoginInfo to the game's LoginCallback. A
 * cancel or failure only clears the progress, and a failure adds a toast.
 */
package com.renvanex.open.account.presenter;

import android.text.TextUtils;

import com.renvanex.open.account.AccountApi;
import com.renvanex.open.account.LoginType;
import com.renvanex.open.account.contract.CYLoginContract;
import com.renvanex.open.account.data.model.HttpLogin;
import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.account.data.model.LoginRecord;
import com.renvanex.open.account.support.CYLoginHelper;
import com.renvanex.open.account.support.ThirdLoginListener;
import com.renvanex.open.util.LogUtil;

/**
 * CY (2) login page presenter: like WoaLoginPresenter, but through CYLoginHelper.
 */
public class CYLoginPresenter implements CYLoginContract.Presenter, ThirdLoginListener {

    private CYLoginContract.View view;

    public static void setUp(CYLoginContract.View view) {
        // The constructor ties the presenter to the view, so nothing else needs to keep the new
        // instance.
        new CYLoginPresenter(view);
    }

    public CYLoginPresenter(CYLoginContract.View view) {
        this.view = view;
        // Registration happens in the constructor, so the view holds its presenter before it is
        // first selected.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        LoginRecord lastRecord = LoginModel.getLastLoginRecord(LoginType.TYPE_CY);
        if (lastRecord != null) {
            String account = lastRecord.account;
            String password = lastRecord.password;
            // Both the stored account and password must be non-empty before the view is prefilled.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                view.showHistoryInfo(account, password);
            }
        }
    }

    @Override
    public void cyLogin() {
        // The progress shown here is hidden again on success, cancel and failure.
        view.showProgress(true);
        CYLoginHelper.login(view.getUserName(), view.getPassword(), this);
    }

    @Override
    public void onLoginSuccess(int type, HttpLogin.Response response) {
        view.showProgress(false);
        // The page closes first, then the game is told. AccountApi must already hold a
        // LoginCallback, since its result is called without a null check.
        view.closeSelf();
        AccountApi.getLoginCallback().onSuccess(response.toLoginInfo());
    }

    @Override
    public void onLoginCancel(int type) {
        // Cancelling leaves the page open and shows nothing beyond hiding the progress.
        view.showProgress(false);
    }

    @Override
    public void onLoginFailure(int type, int code, String msg) {
        // Code 602 with message "x" is logged as "602|x", while the user sees "登录失败，x".
        LogUtil.d(code + "|" + msg);
        view.showProgress(false);
        view.showToastMessage("登录失败，" + msg);
    }
}
