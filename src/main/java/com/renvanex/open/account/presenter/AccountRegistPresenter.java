/*
 * Registers a new account from the account and password the view holds, then logs straight in with
 * the credentials the registration response returns, using the shared login flow of the base
 * presenter. Construction binds the presenter to its view through setPresenter, so setUp needs no
 * return value.
 */
package com.renvanex.open.account.presenter;

import com.renvanex.mvp.BaseView;
import com.renvanex.open.account.contract.AccountRegistContract;
import com.renvanex.open.account.data.model.HttpWoaQuickRegist;
import com.renvanex.open.account.support.WoaHelper;
import com.renvanex.open.util.LogUtil;

public class AccountRegistPresenter extends BaseWoaLoginPresenter
        implements AccountRegistContract.Presenter, WoaHelper.WoaRegistListener {

    AccountRegistContract.View view;

    public static void setUp(AccountRegistContract.View view) {
        new AccountRegistPresenter(view);
    }

    public AccountRegistPresenter(BaseView view) {
        super(view);
        this.view = (AccountRegistContract.View) view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }


    @Override
    public void woaRegist() {
        view.showProgress(true);
        // Progress is hidden again by whichever of the two register callbacks fires.
        WoaHelper.woaRegist(view.getAccount(), view.getPassword(), this);
    }

    @Override
    public void woaLogin(String account, String password) {
        view.showProgress(true);
        super.woaLogin(account, password);
    }

    @Override
    public void onWoaRegistSuccess(HttpWoaQuickRegist.Response response) {
        view.showProgress(false);
        // Login uses the response's credentials, not the view's, and this class's woaLogin
        // override shows progress again right after it was hidden above.
        woaLogin(response.getAccount(), response.getPassword());
    }

    @Override
    public void onWoaRegistFailure(int code, String msg) {
        view.showProgress(false);
        LogUtil.d(code + " | 注册失败，" + msg);
        view.showToastMessage("注册失败，" + msg);
    }
}
