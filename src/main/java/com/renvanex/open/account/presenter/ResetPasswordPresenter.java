/*
 * Sets a new password for an account chosen during password recovery, and can then log in with it.
 * The FindPasswordBean from setselectedAccount supplies the account and the SMS session key, so it
 * must be set before start and resetPassword. resetPassword does nothing while it is null. A reset
 * success is routed through a Handler, so the success hint is shown on the handler's thread and
 * only while the view is still showing.
 */
package com.renvanex.open.account.presenter;

import android.os.Handler;
import android.os.Message;

import com.renvanex.mvp.BaseView;
import com.renvanex.open.account.contract.ResetPasswordContract;
import com.renvanex.open.account.data.model.FindPasswordBean;
import com.renvanex.open.account.support.WoaHelper;
import com.renvanex.open.util.LogUtil;
import com.renvanex.woa.OnResetPasswordListener;

public class ResetPasswordPresenter extends BaseWoaLoginPresenter implements ResetPasswordContract.Presenter {

    public static final int MSG_SHOW_RESET_SUCCESS_HINT = 0;
    private FindPasswordBean bean;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter, and
     * handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (view.isShowing()) {
                switch (msg.what) {
                    case MSG_SHOW_RESET_SUCCESS_HINT:
                        view.showResetSuccessHint();
                        break;
                }
            }
        }
    };
    private ResetPasswordContract.View view;

    public ResetPasswordPresenter(BaseView baseView) {
        super(baseView);
        view = (ResetPasswordContract.View) baseView;
        view.setPresenter(this);
    }

    public static void setUp(ResetPasswordContract.View view) {
        new ResetPasswordPresenter(view);
    }

    @Override
    public void start() {
        view.showAccount(bean.selectAccount);
    }

    @Override
    public void resetPassword() {
        if (bean != null) {
            WoaHelper.woaResetPassword(bean.selectAccount, view.getPassword(), bean.smsSessionKey, new OnResetPasswordListener() {
                @Override
                public void onSuccess() {
                    mHandler.sendEmptyMessage(MSG_SHOW_RESET_SUCCESS_HINT);
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    // Unlike success, failure shows its toast directly from the callback,
                    // formatted as "code|message".
                    view.showToastMessage(code + "|" + errorMsg);
                    LogUtil.d(code + " | " + errorMsg);
                }
            });
        }
    }

    @Override
    public void setselectedAccount(FindPasswordBean bean) {
        this.bean = bean;
    }

    @Override
    public void woaLogin() {
        view.showProgress(true);
        woaLogin(view.getAccount(), view.getPassword());
    }
}
