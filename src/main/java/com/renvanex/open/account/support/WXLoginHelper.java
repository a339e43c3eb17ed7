/*
 * Handles WeChat login through static state shared by its calls. init must store an Activity
 * before login builds the WeChat API with the configured app id. login and autoLogin both replace
 * the static listener that getListener hands to the WeChat entry activity. autoLogin posts the
 * refresh token saved in GlobalConfigExt to loginToWx. A success stores the account info and the
 * new refresh token, so the next autoLogin can reuse it. With no saved token it falls back to
 * login.
 */
package com.renvanex.open.account.support;

import android.app.Activity;
import android.text.TextUtils;

import com.renvanex.mvp.ReplyCall;
import com.renvanex.mvp.ReplyCallback;
import com.renvanex.mvp.entity.Reply;
import com.renvanex.open.account.AccountApi;
import com.renvanex.open.account.LoginType;
import com.renvanex.open.account.data.DataSourceFactory;
import com.renvanex.open.account.data.WoaDataSource;
import com.renvanex.open.account.data.model.HttpEntity;
import com.renvanex.open.account.data.model.HttpLogin;
import com.renvanex.open.account.data.model.HttpWXLogin;
import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.base.AppConfig;
import com.renvanex.open.base.GlobalConfigExt;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import okhttp3.RequestBody;

/**
 * WeChat login. login asks the WeChat app for an authorization; WeChat answers through the game's
 * wxapi.WXEntryActivity, whose OpenWXEntryActivity logs in and reports to getListener().
 * autoLogin logs in with the refresh token saved from the last WeChat login.
 */
public class WXLoginHelper implements LoginType {
    /**
     * Key under which GlobalConfigExt keeps the refresh token between launches.
     */
    private static final String KEY_REFRESH_TOKEN = "opensdk_wx_refresh_token";
    private static Activity activity;
    /**
     * Only one listener is held at a time; each login or autoLogin call replaces the previous one.
     */
    private static ThirdLoginListener listener;

    /**
     * Must be called before login, which uses this Activity to create the WeChat API.
     */
    public static void init(Activity context) {
        activity = context;
    }

    public static ThirdLoginListener getListener() {
        return listener;
    }

    /**
     * Also used for the ext a login reply carries, so the next autoLogin can send it.
     */
    public static void saveResponse(String ext) {
        GlobalConfigExt.setString(KEY_REFRESH_TOKEN, ext);
    }

    public static void login(ThirdLoginListener loginListener) {
        // The listener is stored before the install check, so getListener holds it even when login
        // fails at once.
        listener = loginListener;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConfig.getWxAppId());
        if (!api.isWXAppInstalled()) {
            // Without the WeChat app the failure is reported at once, and no request is sent.
            listener.onLoginFailure(TYPE_WX, 0, "未安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds as a string.
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    public static void autoLogin(final ThirdLoginListener loginListener) {
        listener = loginListener;
        String refreshToken = GlobalConfigExt.getString(KEY_REFRESH_TOKEN, null);
        // A missing or empty token means there is no earlier WeChat login to reuse, so the call
        // falls through to the full authorization.
        if (TextUtils.isEmpty(refreshToken)) {
            // 没有登录过，去微信授权
            login(loginListener);
            return;
        }
        // The request carries the saved refresh token rather than a WeChat authorization code.
        HttpEntity<HttpWXLogin.Request> data = HttpWXLogin.requestEntity("", refreshToken);
        RequestBody body = DataSourceFactory.createRequestBody(data);
        WoaDataSource dataSource = DataSourceFactory.getWoaDataSource();
        ReplyCall<Reply<HttpLogin.Response>> call = dataSource.loginToWx(body);
        // With false, a successful reply without data is reported through onFailure with the HTTP
        // code.
        call.enqueue(new ReplyCallback<HttpLogin.Response>(false) {
            @Override
            public void onSuccess(HttpLogin.Response t) {
                // The account info is set before the listener runs, so the listener already sees
                // the user as logged in under TYPE_WX.
                AccountApi.getAccountInfo().setLoginInfo(t.toLoginInfo(), TYPE_WX);
                LoginModel.saveLoginRecord(t.getUserName(), "", TYPE_WX);
                // The fresh refresh token replaces the saved one for the next autoLogin.
                saveResponse(t.getRefreshToken());
                loginListener.onLoginSuccess(TYPE_WX, t);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure is passed through unchanged; it does not fall back to WeChat
                // authorization.
                loginListener.onLoginFailure(TYPE_WX, code, msg);
            }
        });
    }
}
