/*
 * Handles account-and-password login, one-tap fast login and login cancel for the WOA login
 * screen. start prefills the view with the last WOA login record, but only when both its account
 * and password are non-empty. fastLogin uses stored quick-login credentials if both exist;
 * otherwise it quick-registers a new account. After registration the new credentials are written
 * into the view and woaLogin reads them back from it, so the view fields carry the data between
 * those two steps.
 */
package com.renvanex.open.account.presenter;

import android.text.TextUtils;

import com.renvanex.mvp.BaseView;
import com.renvanex.open.account.AccountApi;
import com.renvanex.open.account.LoginType;
import com.renvanex.open.account.AccountErrorInfo;
import com.renvanex.open.account.contract.WoaLoginContract;
import com.renvanex.open.account.data.model.HttpWoaQuickRegist;
import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.account.data.model.LoginRecord;
import com.renvanex.open.account.support.WoaHelper;
import com.renvanex.open.base.GlobalConfigExt;
import com.renvanex.open.util.LogUtil;

public class WoaLoginPresenter extends BaseWoaLoginPresenter implements AccountErrorInfo,
        WoaLoginContract.Presenter, WoaHelper.WoaLoginListener, WoaHelper.WoaRegistListener {

    WoaLoginContract.View view;

    public static void setUp(WoaLoginContract.View view) {
        // new presenter
        new WoaLoginPresenter(view);
    }

    public WoaLoginPresenter(BaseView baseView) {
        super(baseView);
        this.view = (WoaLoginContract.View) baseView;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        LoginRecord lastRecord = LoginModel.getLastLoginRecord(LoginType.TYPE_WOA);
        if (lastRecord != null) {
            String account = lastRecord.account;
            String password = lastRecord.password;
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                view.showHistoryInfo(account, password);
            }
        }
    }

    @Override
	public void woaLogin() {
		view.showProgress(true);
		woaLogin(view.getUserName(), view.getPassword());
	}

    @Override
    public void fastLogin() {
        view.showProgress(true);

        String account = GlobalConfigExt.getString(LoginModel.KEY_QUICK_ACCOUNT, null);
        String password = GlobalConfigExt.getString(LoginModel.KEY_QUICK_PASSWORD, null);

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            view.showHistoryInfo(account, password);
            // Stored credentials are shown in the view and sent straight to WoaHelper.login with
            // this presenter as listener. This skips the view-based woaLogin path.
            WoaHelper.login(account, password, this);
        } else {
            WoaHelper.quickRegist(this);
        }
    }


    // 快速注册回调
    @Override
    public void onWoaRegistSuccess(HttpWoaQuickRegist.Response response) {
        view.showProgress(false);
        // showHistoryInfo must run before woaLogin, because woaLogin takes the user name and
        // password from the view, not from the response. Progress is hidden here and shown again
        // by woaLogin.
        view.showHistoryInfo(response.getAccount(), response.getPassword());
        woaLogin();
    }

    @Override
    public void onWoaRegistFailure(int code, String errMsg) {
        view.showProgress(false);

        LogUtil.d(code + " | " + errMsg);
        view.showToastMessage("注册失败，" + errMsg);
    }


    @Override
    public void notifyLoginCancel() {
        // 登录取消的失败码为10000
        AccountApi.getLoginCallback().onFail(ERROR_LOGIN_CANCLE, ERROR_LOGIN_CANCLE_MSG);
    }


}
