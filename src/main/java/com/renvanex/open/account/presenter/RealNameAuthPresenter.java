/*
 * Submits real-name details for the logged-in user. commit reads the name and ID number from the
 * view and sends them with the current login's userName and gid. On success it marks the account
 * as authenticated, then finishes the account flow and closes the view. start does nothing.
 */
package com.renvanex.open.account.presenter;

import com.renvanex.open.account.AccountApi;
import com.renvanex.open.account.contract.RealNameAuthContract;
import com.renvanex.open.account.support.WoaHelper;
import com.renvanex.passport.IResult;

public class RealNameAuthPresenter implements RealNameAuthContract.Presenter {

    private RealNameAuthContract.View view;

    public static void setUp(RealNameAuthContract.View view) {
        // new presenter
        new RealNameAuthPresenter(view);
    }

    public RealNameAuthPresenter(RealNameAuthContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void commit() {
        WoaHelper.passportSetRealName(AccountApi.getLoginInfo().userName, AccountApi.getLoginInfo().gid,
                view.getRealName(), view.getIdCard(), new IResult() {
                    @Override
                    public void onFailure(int code, String errMsg) {
                        // This one code is handled in place with a toast asking the user to
                        // re-enter their details. Every other failure goes to AccountApi.onError
                        // as "code|message", and the view stays open.
                        if (code == -10408721) {
                            view.showToastMessage("身份信息有误，请重新填写");
                        } else {
                            AccountApi.onError(code + "|" + errMsg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        AccountApi.getAccountInfo().setRealNameAuthenticated(true);
                        notifyFinish();
                    }
                });
    }

    @Override
    public void notifyFinish() {
        AccountApi.onFinish();
        view.closeSelf();
    }
}
