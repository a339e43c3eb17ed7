/*
 * Shows a welcome line for the last recorded login, counts down on screen and then replays that
 * login, or sends the user to the login page when it cannot. start() loads the record into
 * curRecord and starts a CountDownTimer; its ticks and finish post messages to mHandler, which
 * updates the view and finally calls login(). login() dispatches by record type to the shared WOA
 * login or to a third-party helper, whose callbacks close the page on success or fall back to the
 * login page. Handler messages are dropped once the view is no longer showing.
 */
package com.renvanex.open.account.presenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renvanex.mvp.BaseView;
import com.renvanex.open.account.AccountApi;
import com.renvanex.open.account.LoginType;
import com.renvanex.open.account.contract.AutoLoginContract;
import com.renvanex.open.account.data.model.HttpLogin;
import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.account.data.model.LoginRecord;
import com.renvanex.open.account.support.BFLoginHelper;
import com.renvanex.open.account.support.CYLoginHelper;
import com.renvanex.open.account.support.QQLoginHelper;
import com.renvanex.open.account.support.ThirdLoginListener;
import com.renvanex.open.account.support.WXLoginHelper;
import com.renvanex.open.util.LogUtil;

public class AutoLoginPresenter extends BaseWoaLoginPresenter implements AutoLoginContract.Presenter, ThirdLoginListener {

    /**
     * Countdown length in seconds; startCountDown multiplies it by 1000 for the timer.
     */
    private static final int DEFAULT_LOADING_TIME = 2;
    public static final int MSG_START_AUTOLOGIN = 0;
    public static final int MSG_SET_WAIT_LOAD_TEXT = 1;
    public static final int MSG_SET_LOADING_TEXT = 2;

    private AutoLoginContract.View view;
    private CountDownTimer timer;
    private LoginRecord curRecord;

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates the
     * presenter, so view updates and login() run there in the order the messages were sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 已经关闭的，则不响应消息处理
            if (!view.isShowing()) {
                return;
            }

            switch (msg.what) {
                case MSG_START_AUTOLOGIN:
                    // 开始进入登录流程
                    login();
                    break;

                case MSG_SET_WAIT_LOAD_TEXT:
                    view.showWaitingLoadText(msg.obj.toString());
                    break;

                case MSG_SET_LOADING_TEXT:
                    view.setSwitchBtnEnable();
                    view.showLoadingText();
                    break;
            }
        }
    };

    public AutoLoginPresenter(BaseView view) {
        super(view);
        this.view = (AutoLoginContract.View) view;
        this.view.setPresenter(this);
    }

    public static void setUp(AutoLoginContract.View view) {
        new AutoLoginPresenter(view);
    }

    @Override
    public void start() {
        // 根据上次的登录记录，决定是否需要进行自动登录
        curRecord = LoginModel.getLastLoginRecord();

        // QQ and WX records skip the credential check below, since their helpers' autoLogin takes
        // no stored account or password.
        String account = curRecord.account;
        String password = curRecord.password;

        String text;

        // 5: QQ 登录
        if (curRecord.loginType == LoginType.TYPE_QQ) {
            text = "QQ账号登录中，" + account;
            view.showWelcomeText(text);

            startCountDown();

        // 6: 微信登录
        } else if (curRecord.loginType == LoginType.TYPE_WX) {
            text = "微信账号登录中，" + account;
            view.showWelcomeText(text);

            startCountDown();
        } else {
            // Any other type needs both stored fields; if either is null or empty the countdown
            // never starts and the login page opens instead.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                changeToLoginPage();
                return;
            }

            text = "欢迎您，" + account;
            view.showWelcomeText(text);

            startCountDown();
        }
    }

    private void changeToLoginPage() {
        view.toLoginActivityUi();
    }

    private void startCountDown() {

        // Ticks every 100 ms over 2000 ms; onFinish posts the loading text before the login
        // message, so the handler updates the view before login starts.
        timer = new CountDownTimer(DEFAULT_LOADING_TIME * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                Message msg = mHandler.obtainMessage(MSG_SET_WAIT_LOAD_TEXT);
                // Rounds the remaining time up to whole seconds: 1500 ms gives (1500 + 999) / 1000
                // = 2 and 400 ms gives 1; the boxed Long becomes text through toString in the
                // handler.
                msg.obj = (millisUntilFinished + 999) / 1000;
                msg.sendToTarget();
            }

            @Override
            public void onFinish() {
                mHandler.sendEmptyMessage(MSG_SET_LOADING_TEXT);
                mHandler.sendEmptyMessage(MSG_START_AUTOLOGIN);
            }
        }.start();
    }

    private void stopCountDown() {
        // Clearing the field makes a second call a no-op.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void login() {

        // A record type of -1 leaves nothing to replay, so no login is attempted.
        if (curRecord.loginType == -1) {
            return;
        }

        // Checked again here because login() is also a public contract method and can be reached
        // without passing through the handler's own check.
        if (!view.isShowing()) {
            return;
        }

        String account = curRecord.account;
        String password = curRecord.password;

        switch (curRecord.loginType) {
            // Results of this branch arrive through the base class callbacks and the
            // onWoaLoginFailure override below.
            case LoginType.TYPE_WOA:
                woaLogin(account, password);
                break;
            case LoginType.TYPE_CY:
                CYLoginHelper.login(account, password, this);
                break;
            case LoginType.TYPE_BF:
                BFLoginHelper.login(account, password, this);
                break;
            case LoginType.TYPE_QQ:
                QQLoginHelper.autoLogin(this);
                break;
            case LoginType.TYPE_WX:
                WXLoginHelper.autoLogin(this);
                break;
            default:
                break;
        }
    }


    @Override
    public void switchAccount() {
        // Cancelling the timer first keeps onFinish from posting the auto-login message after the
        // user has left for the login page.
        stopCountDown();
        changeToLoginPage();
    }

    @Override
    public void onLoginSuccess(int type, HttpLogin.Response response) {
        // 登录成功 关闭页面
        view.closeSelf();
        // Third-party success closes the page and hands the converted login info to the app
        // callback, without the mobile-binding check that WOA success may run in the base class.
        AccountApi.getLoginCallback().onSuccess(response.toLoginInfo());
    }

    @Override
    public void onLoginCancel(int type) {
        view.showToastMessage("取消登录");
        changeToLoginPage();
    }

    @Override
    public void onLoginFailure(int type, int code, String msg) {
        LogUtil.d(code + "|" + msg);
        view.showToastMessage("登录失败，" + msg);
        changeToLoginPage();
    }

    @Override
    public void onWoaLoginFailure(int code, String msg) {
        LogUtil.d(code + "|" + msg);
        view.showToastMessage("登录失败，" + msg);
        changeToLoginPage();
    }

    /*
     *  第三方的Activity处理结果
     */
    @Override
    public void onUiResult(int requestCode, int resultCode, Intent data) {
        // Only QQLoginHelper is given the activity result.
        QQLoginHelper.notifyActivityResult(requestCode, resultCode, data);
    }
}
