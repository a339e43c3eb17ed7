/*
 * Signs a user in through the QQ SDK, then trades the QQ openid and access token for an account
 * login on the app's server. login always shows the SDK's interactive login. autoLogin first tries
 * an openid, token and expiry cached in GlobalConfigExt, and falls back to the interactive login
 * when that cache is missing or has a minute or less left. BaseUiListener receives interactive
 * results and caches them; both paths then hand a QQLoginExecutor the job of fetching the QQ
 * nickname before qqLoginRequest posts to the server. All state is in static fields shared by
 * every call, so init must supply the Activity before login or autoLogin, and the host must
 * forward onActivityResult to notifyActivityResult for interactive results to arrive.
 */
package com.renvanex.open.account.support;

import android.app.Activity;
import android.content.Intent;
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
import com.renvanex.open.account.data.model.HttpQQLogin;
import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.base.AppConfig;
import com.renvanex.open.base.GlobalConfigExt;
import com.renvanex.open.util.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class QQLoginHelper implements LoginType{
    /**
     * Failure code given to the listener by login and autoLogin when the SDK says SSO login is not
     * supported on the device.
     */
    private static final int CODE_NOT_INSTALLED = 0;
    /**
     * Recreated by each login or autoLogin call; getRequest and loginWithoutHistory read it, so
     * they only work after one of those has run.
     */
    private static Tencent tencent;
    private static Activity activity;
    /**
     * Holds the listener of the most recent interactive login; notifyActivityResult hands the SDK
     * result to it.
     */
    private static BaseUiListener qqInnerListener;

    /**
     * Stores the Activity used to create the Tencent instance, open the login screen and build
     * UserInfo; call it before login or autoLogin.
     */
    public static void init(Activity context) {
        activity = context;
    }

    /**
     * Must be called from the host Activity's onActivityResult; results with any other request
     * code are ignored here.
     */
    public static void notifyActivityResult(int requestCode, int resultCode, Intent intent) {
        // 11101: QQ login request code
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode,resultCode,intent,qqInnerListener);
        }
    }

    /**
     * Tries cached credentials first: enable() is true only when openid, token and expiry are all
     * stored and more than 60,000 ms remain, and then loginWithHistory skips the login screen.
     */
    public static void autoLogin(ThirdLoginListener listener) {
        String appId = AppConfig.getQQAppId();
        tencent = Tencent.createInstance(appId, activity);
        boolean available = tencent.isSupportSSOLogin(activity);
        if (available) {
            QQLoginExecutor loginExecutor = new QQLoginExecutor();
            if (loginExecutor.enable()) {
                loginWithHistory(loginExecutor, listener);
            }else{
                loginWithoutHistory(listener);
            }

        } else {
            // The cache is left untouched when QQ login is unavailable.
            listener.onLoginFailure(TYPE_QQ,CODE_NOT_INSTALLED,"未安装QQ");
        }
    }

    /**
     * Same availability check as autoLogin, but any cached token is ignored and the QQ login
     * screen is always shown.
     */
    public static void login(ThirdLoginListener listener) {
        String appId = AppConfig.getQQAppId();
        tencent = Tencent.createInstance(appId,activity);
        boolean available = tencent.isSupportSSOLogin(activity);
        if (available) {
            loginWithoutHistory(listener);

        } else {
            listener.onLoginFailure(TYPE_QQ,CODE_NOT_INSTALLED,"未安装QQ");
        }
    }

    /**
     * The no-argument executor has just loaded the cache and enable() confirmed openid is set, so
     * getRequest returns a non-null UserInfo here; if QQ then rejects the token, the executor
     * clears the cache and falls back to loginWithoutHistory.
     */
    private static void loginWithHistory(final QQLoginExecutor executor, final ThirdLoginListener listener) {
        LogUtil.w("login qq with history");
        executor.setListener(listener);
        UserInfo info = executor.getRequest();
        executor.doRequest(info);
    }

    private static void loginWithoutHistory(final ThirdLoginListener listener) {
        // Replacing the field means only the latest call's listener receives activity results.
        qqInnerListener = new BaseUiListener(listener);
        tencent.login(activity, "all", qqInnerListener);
    }


    /**
     * Turns the interactive login result into ThirdLoginListener calls; an error without a UiError
     * is reported as code 0 with a null message.
     */
    private static class BaseUiListener implements IUiListener {
        ThirdLoginListener listener;
        public BaseUiListener(ThirdLoginListener listener){
            this.listener = listener;
        }

        @Override
        public void onCancel() {
            listener.onLoginCancel(TYPE_QQ);
        }

        @Override
        public void onError(UiError uiError) {
            if (uiError != null) {
                listener.onLoginFailure(TYPE_QQ,uiError.errorCode,uiError.errorMessage);
            }else{
                listener.onLoginFailure(TYPE_QQ,0,null);
            }
        }

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                LogUtil.e("qq login complete response null");
                listener.onLoginFailure(TYPE_QQ,0,null);
                return;
            }

            // A response that is not a JSONObject leaves openid null, so getRequest returns null
            // and the listener gets failure code 0.
            QQLoginExecutor executor = new QQLoginExecutor(response);
            executor.setListener(listener);
            UserInfo info = executor.getRequest();
            if (null == info) {
                listener.onLoginFailure(TYPE_QQ,0,null);
                return;
            }

            // Cached only after getRequest succeeds, so a later autoLogin can reuse it;
            // saveResponse needs expires_in to be a decimal number of seconds.
            executor.saveResponse();
            executor.doRequest(info);
        }
    }

    /**
     * Holds one openid, token and expiry, read either from the cache or from a login response, and
     * is the SDK listener for the QQ user-info request; each outcome of that request ends in
     * qqLoginRequest, or, when the token is rejected, in a new interactive login.
     */
    private static class QQLoginExecutor implements IUiListener {
        private String openid;
        private String token;
        /**
         * The unit depends on the source: seconds when parsed from expires_in, milliseconds left
         * when set by readResponse.
         */
        private String expires;
        ThirdLoginListener listener;

        public void setListener(ThirdLoginListener listener) {
            this.listener = listener;
        }

        public QQLoginExecutor() {
            readResponse();
        }

        public QQLoginExecutor(Object response) {
            try {
                JSONObject obj = (JSONObject) response;
                openid = obj.optString("openid");
                token = obj.optString("access_token");
                expires = obj.optString("expires_in");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Example: a stored expiry of now + 30,000 ms gives expires "30000"; 30000 <= 60 * 1000,
         * so the stored expiry is reset to 0 and the cache is not used. With nothing cached,
         * openid or token is null and false returns before parseLong runs.
         */
        public boolean enable() {
            if (   !TextUtils.isEmpty(openid)
                    && !TextUtils.isEmpty(token)
                    && !TextUtils.isEmpty(expires)) {

                //至少要保证还有一分钟的时间
                if (Long.parseLong(expires) <= 60 * 1000) {
                    //clear cache
                    GlobalConfigExt.setLong("opensdk_qq_response_expires", 0);
                    return false;
                }
                return true;
            }

            return false;
        }

        /**
         * openid stays stored; the empty token alone makes the next enable() return false.
         */
        public void clearResponse() {
            GlobalConfigExt.setString("opensdk_qq_response_token", "");
            GlobalConfigExt.setLong("opensdk_qq_response_expires", 0);
        }

        public void saveResponse() {
            GlobalConfigExt.setString("opensdk_qq_response_openid",openid);
            GlobalConfigExt.setString("opensdk_qq_response_token", token);
            // Converts the relative expires_in into an absolute time: "7200" saved at time T
            // stores T + 7,200,000.
            long expiresTime = System.currentTimeMillis() + Long.parseLong(expires)*1000;
            GlobalConfigExt.setLong("opensdk_qq_response_expires", expiresTime);
        }

        public void readResponse() {
            openid = GlobalConfigExt.getString("opensdk_qq_response_openid", null);
            token = GlobalConfigExt.getString("opensdk_qq_response_token", null);
            // Turns the stored absolute expiry back into milliseconds left; a missing entry gives
            // 0 minus the current time, a negative number.
            expires = String.valueOf(GlobalConfigExt.getLong("opensdk_qq_response_expires", 0) - System.currentTimeMillis());
        }

        /**
         * Loads this executor's credentials into the shared Tencent instance before building
         * UserInfo, so the user-info request uses this token.
         */
        public UserInfo getRequest() {
            if (TextUtils.isEmpty(openid)) {
                return null;
            }

            tencent.setOpenId(openid);
            tencent.setAccessToken(token, expires);
            return new UserInfo(activity, tencent.getQQToken());
        }

        public void doRequest(UserInfo info) {
            info.getUserInfo(this);
        }


        @Override
        public void onComplete(Object response) {
            try {
                JSONObject jsonObject = (JSONObject) response;

                LogUtil.i(jsonObject.toString());
                // A ret of -23 discards the cached token and restarts the interactive login with
                // the same listener, without contacting the server.
                if (isTokenInvalid(jsonObject)) {
                    clearResponse();
                    loginWithoutHistory(listener);
                    return;
                }
                String nickname = jsonObject.optString("nickname");
                // The server login uses the executor's openid and token; the nickname only becomes
                // the name in the saved login record.
                qqLoginRequest(nickname, openid, token, listener);
            } catch (Exception e) {
                e.printStackTrace();
                // A parsing failure takes the same path as an SDK error.
                onError(null);
            }
        }

        private boolean isTokenInvalid(JSONObject jsonObject) {
            return jsonObject.optInt("ret") == -23;
        }

        /**
         * A failed or cancelled nickname lookup does not fail the login: the server login still
         * runs with an empty nickname.
         */
        @Override
        public void onError(UiError uiError) {
            qqLoginRequest("", openid, token,listener);
        }

        @Override
        public void onCancel() {
            qqLoginRequest("", openid, token,listener);
        }
    }


    /**
     * Posts openid and token to the server login endpoint; on success the account info is set for
     * TYPE_QQ and a login record is saved under uname with an empty password before the listener
     * is told, and uname is empty on the fallback paths.
     */
    private static void qqLoginRequest(final String uname, String openid, String token, final ThirdLoginListener listener) {
        HttpEntity<HttpQQLogin.Request> data = HttpQQLogin.requestEntity(uname, openid, token);
        RequestBody body = DataSourceFactory.createRequestBody(data);
        WoaDataSource dataSource = DataSourceFactory.getWoaDataSource();
        ReplyCall<Reply<HttpLogin.Response>> call = dataSource.login(body);
        call.enqueue(new ReplyCallback<HttpLogin.Response>(false) {
            @Override
            public void onSuccess(HttpLogin.Response t) {
                AccountApi.getAccountInfo().setLoginInfo(t.toLoginInfo(),  TYPE_QQ);
                LoginModel.saveLoginRecord(uname,"",TYPE_QQ);
                listener.onLoginSuccess(TYPE_QQ,t);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onLoginFailure(TYPE_QQ,code,msg);
            }
        });
    }

}
