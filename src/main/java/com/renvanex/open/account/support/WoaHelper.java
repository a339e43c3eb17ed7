/*
 * Wraps WoaSdk and Passport account operations: password login, registration, SMS captcha, mobile
 * binding, real-name setup and password changes. Most methods pass the stored Context and adapt
 * the SDK listener to one of the nested listener interfaces, forwarding codes and messages
 * unchanged. login, quickRegist and registerBySmsCaptcha also call the app server through
 * WoaDataSource, and login and the two registration methods write account records through
 * LoginModel. init must run first, because every call reads the static context it sets.
 */
package com.renvanex.open.account.support;

import android.content.Context;

import com.renvanex.mvp.ReplyCall;
import com.renvanex.mvp.ReplyCallback;
import com.renvanex.mvp.entity.Reply;
import com.renvanex.open.account.AccountApi;
import com.renvanex.open.account.LoginType;
import com.renvanex.open.account.data.DataSourceFactory;
import com.renvanex.open.account.data.WoaDataSource;
import com.renvanex.open.account.data.model.HttpEntity;
import com.renvanex.open.account.data.model.HttpLogin;
import com.renvanex.open.account.data.model.HttpWoaLogin;
import com.renvanex.open.account.data.model.HttpWoaQuickRegist;
import com.renvanex.open.account.data.model.HttpWoaRegist;
import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.passport.IResult;
import com.renvanex.passport.OnBindListener;
import com.renvanex.passport.OnChangePasswordListener;
import com.renvanex.passport.OnQueryAccountListener;
import com.renvanex.passport.OnQueryBindedListener;
import com.renvanex.passport.OnQueryRealNameListener;
import com.renvanex.passport.OnValidateSmsCaptchListener;
import com.renvanex.passport.Passport;
import com.renvanex.passport.SecurityInfo;
import com.renvanex.woa.OnCheckAccountExistListener;
import com.renvanex.woa.OnGetSmsCaptchaListener;
import com.renvanex.woa.OnLoginListener;
import com.renvanex.woa.OnRegisterBySmsListener;
import com.renvanex.woa.OnRegisterListener;
import com.renvanex.woa.OnResetPasswordListener;
import com.renvanex.woa.WoaSdk;

import java.util.List;

import okhttp3.RequestBody;

public class WoaHelper {
    /**
     * Set by init and passed to every WoaSdk and Passport call; it is null until init runs.
     */
    private static Context context;
    /**
     * Initialises both SDKs with the same Context; call once before any other method here.
     */
    public static void init(Context appContext) {
        context = appContext;
        WoaSdk.init(context);
        Passport.init(context);
    }


    /**
     * Two steps: WoaSdk checks the account and password, then the returned sndaId and sessionId
     * are posted to the server login endpoint. The session id, sndaId and the login record,
     * password included, are saved as soon as the first step succeeds, so they stay saved even if
     * the server call fails. A failure in either step reaches onWoaLoginFailure.
     */
    public static void login(final String account, final String password,  final WoaLoginListener listener) {
        WoaSdk.login(context, account, password, new OnLoginListener() {
            @Override
            public void onFailure(int code, String msg) {
                listener.onWoaLoginFailure(code,msg);
            }

            @Override
            public void onSuccess(String sessionId, String sndaId,String ext) {
                LoginModel.saveSessionId(sessionId);
                LoginModel.saveSndaId(sndaId);
                LoginModel.saveLoginRecord(account, password, LoginType.TYPE_WOA);
                final WoaLoginInfo info = new WoaLoginInfo(sndaId,sessionId);
                // HttpWoaLogin.requestEntity receives null as its second argument.
                HttpEntity<HttpLogin.Request> data = HttpWoaLogin.requestEntity(sndaId,null,sessionId);
                RequestBody body = DataSourceFactory.createRequestBody(data);
                WoaDataSource dataSource = DataSourceFactory.getWoaDataSource();
                ReplyCall<Reply<HttpLogin.Response>> call = dataSource.login(body);
                call.enqueue(new ReplyCallback<HttpLogin.Response>(false) {
                    @Override
                    public void onSuccess(HttpLogin.Response t) {
                        // Account info is updated before the listener runs, so the listener
                        // already sees the new login state.
                        AccountApi.getAccountInfo().setLoginInfo(t.toLoginInfo(),  LoginType.TYPE_WOA);
                        listener.onWoaLoginSuccess(info, t);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        listener.onWoaLoginFailure(code,msg);
                    }
                });
            }
        });
    }

    /**
     * Holds the WoaSdk identifiers from the first login step; onWoaLoginSuccess receives it
     * together with the server response.
     */
    public static class WoaLoginInfo {
        public String sndaId;
        public String sessionId;
        public WoaLoginInfo(String sndaId, String sessionId){
            this.sndaId =sndaId;
            this.sessionId =sessionId;
        }
    }

    /**
     * Extends WoaQueryBindListener, so a login listener must also implement the bind-query
     * callbacks, although login itself never calls them.
     */
    public interface WoaLoginListener extends WoaQueryBindListener{
        void onWoaLoginSuccess(WoaLoginInfo info, HttpLogin.Response response);
        void onWoaLoginFailure(int code, String msg);
    }

    /**
     * Passport takes the listener before the account id; the adapter passes the SecurityInfo or
     * the error straight through.
     */
    public static void queryBindedMobile(String accid, final WoaQueryBindListener listener) {
        Passport.queryBindedMobile(context, new OnQueryBindedListener() {

            @Override
            public void onFailure(int code, String msg) {
                listener.onWoaQueryBindedFailure(code, msg);
            }

            @Override
            public void onSuccess(SecurityInfo info) {
                listener.onWoaQueryBindedSuccess(info);
            }
        }, accid);
    }



    /**
     * Same shape as queryBindedMobile: the roleId and idCard from Passport go to the listener
     * unchanged.
     */
    public static void queryRealNameStaus(String accid,
                                          final WoaQueryRealNameStausListener listener) {
        Passport.queryRealNameStaus(context,
                new OnQueryRealNameListener() {
                    @Override
                    public void onSuccess(String roleId, String idCard) {
                        listener.onWoaQueryRealNameStausSuccess(roleId, idCard);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        listener.onWoaQueryRealNameStausFailure(code, msg);
                    }
                }, accid);
    }

    /**
     * Hands the caller's IResult to Passport directly, moving the listener ahead of the other
     * arguments; passportSetRealName makes the same call.
     */
    public static void setRealName(String userName, String accid,
                                   String roleId, String IDCard, IResult listener) {
        Passport.setRealName(context, listener, userName, accid, roleId, IDCard);
    }

    /**
     * Changes a known password through Passport.changePassword, whose argument order is listener,
     * accid, old password, new password.
     */
    public static void resetPassword(String accid, String oldPasswd,
                                     String newPasswd, OnChangePasswordListener listener) {
        Passport.changePassword(context, listener, accid, oldPasswd, newPasswd);
    }

    /**
     * Asks the server to create an account without user input; the returned account and password
     * are stored as a login record and as the quick account before the listener is told.
     */
    public static void quickRegist(final WoaRegistListener registListener) {
        HttpEntity<HttpWoaQuickRegist.Request> data= HttpWoaQuickRegist.requestEntity();
        RequestBody body = DataSourceFactory.createRequestBody(data);
        WoaDataSource dataSource = DataSourceFactory.getWoaDataSource();
        ReplyCall<Reply<HttpWoaQuickRegist.Response>> call = dataSource.quickRegist(body);
        call.enqueue(new ReplyCallback<HttpWoaQuickRegist.Response>(false) {
            @Override
            public void onSuccess(HttpWoaQuickRegist.Response t) {
                LoginModel.saveLoginRecord(t.getAccount(),t.getPassword(), LoginType.TYPE_WOA);
                LoginModel.saveQuickAccount(t.getAccount());
                LoginModel.saveQuickPassword(t.getPassword());
                registListener.onWoaRegistSuccess(t);
            }

            @Override
            public void onFailure(int code, String msg) {
                registListener.onWoaRegistFailure(code,msg);
            }
        });
    }

    /**
     * Registers through WoaSdk rather than the server; on success a HttpWoaQuickRegist.Response is
     * filled with the SDK's account name and password, so both registration paths report the same
     * type. Unlike quickRegist, only the login record is saved.
     */
    public static void woaRegist(final String userName, final String password, final WoaRegistListener registListener) {
        WoaSdk.register(context, userName, password, new OnRegisterListener() {
            @Override
            public void onFailure(int code, String msg) {
                registListener.onWoaRegistFailure(code,msg);
            }

            @Override
            public void onSuccess(String sndaID, String accessName,String accessPWD) {
                LoginModel.saveLoginRecord(accessName,accessPWD, LoginType.TYPE_WOA);
                HttpWoaQuickRegist.Response response = new HttpWoaQuickRegist.Response();
                response.setAccount(accessName);
                response.setPassword(accessPWD);
                registListener.onWoaRegistSuccess(response);
            }
        });
    }

    /**
     * Shared by quickRegist and woaRegist; in both cases the response carries the account name and
     * password.
     */
    public static interface WoaRegistListener {
        void onWoaRegistSuccess( HttpWoaQuickRegist.Response response);
        void onWoaRegistFailure(  int code , String msg);
    }

    /**
     * Callbacks for queryBindedMobile; WoaLoginListener inherits them too.
     */
    public static interface WoaQueryBindListener {
        void onWoaQueryBindedSuccess(SecurityInfo info);

        void onWoaQueryBindedFailure(int code, String msg);
    }

    public static interface WoaQueryRealNameStausListener {
        void onWoaQueryRealNameStausSuccess(String roleId, String idCard);
        void onWoaQueryRealNameStausFailure(int code, String msg);
    }




    /**
     * Passes the SDK's existence flag and account name to the listener unchanged.
     */
    public static void  checkAccountExist(String account ,final WoaCheckAccountExistListener listener) {
        WoaSdk.checkAccountExist(context, account, new OnCheckAccountExistListener() {
            @Override
            public void onFailure(int code, String msg) {
                listener.onWoaGetAccountExistFailure(code, msg);
            }

            @Override
            public void onSuccess(boolean existFlag, String accessName) {
                listener.onWoaGetAccountExistSuccess(existFlag, accessName);
            }
        });
    }

    /**
     * WoaSdk.getSmsCaptcha takes both account and password, and its success reports a uuid.
     */
    public static void  woaGetSmsCaptcha(String account ,String password,final WoaGetSmsCaptchaListener listener) {
        WoaSdk.getSmsCaptcha(context, account, password, new OnGetSmsCaptchaListener() {
            @Override
            public void onFailure(int code, String msg) {
                listener.onWoaGetSmsFailure(code, msg);
            }

            @Override
            public void onSuccess(String uuid) {
                listener.onWoaGetSmsSuccess(uuid);
            }
        });
    }



    /**
     * After WoaSdk accepts the SMS code, the session id is read from WoaSdk.getTokenInfo() and
     * posted to the server's woaRegist endpoint. Success reaches the listener only after that
     * server call succeeds, and a failure in either step goes to onWoaRegisterBySmsFailure.
     * Nothing is saved to LoginModel here.
     */
    public static void  registerBySmsCaptcha (final String uuid , final String smsCode , final WoaRegisterBySmsListener listener) {
        WoaSdk.registerBySmsCaptcha(context, uuid, smsCode, new OnRegisterBySmsListener() {
            @Override
            public void onFailure(int code, String msg) {
                listener.onWoaRegisterBySmsFailure(code, msg);
            }

            @Override
            public void onSuccess(String token) {
                String session = WoaSdk.getTokenInfo().getSessionId();
                HttpEntity<HttpWoaRegist.Request> data = HttpWoaRegist.requestEntity(session);
                RequestBody body = DataSourceFactory.createRequestBody(data);
                WoaDataSource dataSource = DataSourceFactory.getWoaDataSource();
                ReplyCall<Reply<HttpWoaRegist.Response>> call = dataSource.woaRegist(body);
                call.enqueue(new ReplyCallback<HttpWoaRegist.Response>(false) {
                    @Override
                    public void onSuccess(HttpWoaRegist.Response t) {
                        listener.onWoaRegisterBySmsSuccess(t);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        listener.onWoaRegisterBySmsFailure(code,msg);
                    }
                });
            }
        });

    }

    /**
     * Callbacks for checkAccountExist, carrying the SDK's flag and account name.
     */
    public interface WoaCheckAccountExistListener {
        public void onWoaGetAccountExistSuccess(boolean exists, String accountName);
        public void onWoaGetAccountExistFailure( int code ,String msg);
    }
    public interface WoaGetSmsCaptchaListener {
        public void onWoaGetSmsSuccess(String uuid);
        public void onWoaGetSmsFailure( int code ,String msg);
    }


    public interface WoaRegisterBySmsListener {
        public void onWoaRegisterBySmsSuccess( HttpWoaRegist.Response response);
        public void onWoaRegisterBySmsFailure( int code ,String msg);
    }


    /**
     * Passport validation of an SMS code; the SDK takes the listener before account and code, and
     * its success carries no data.
     */
    public static void validateSmsCaptch(final String account , final String vCode, final PassportValidateSmsListener  listener)   {
        Passport.validateSmsCaptch(context, new OnValidateSmsCaptchListener() {
            @Override
            public void onFailure(int code, String msg) {
                listener.onPassportValidateSmsFailure(code, msg);
            }

            @Override
            public void onSuccess() {
                listener.onPassportValidateSmsSuccess();
            }
        }, account, vCode);
    }


    public static interface PassportValidateSmsListener {
        public void onPassportValidateSmsSuccess();
        public void onPassportValidateSmsFailure( int code , String msg );
    }


    /**
     * The fully qualified listener is the Passport type, not the imported WoaSdk
     * OnGetSmsCaptchaListener with the same simple name.
     */
    public static void passportGetSmsCaptcha(String account,final PassportGetSmsCaptchaListener listener)   {
        Passport.getSmsCaptcha(context, new com.renvanex.passport.OnGetSmsCaptchaListener() {
            @Override
            public void onFailure(int code, String msg) {
                listener.onPassportGetSmsFailure(code, msg);
            }

            @Override
            public void onSuccess(String sessionKey) {
                listener.onPassportGetSmsSuccess(sessionKey);
            }
        }, account);
    }


    public static interface PassportGetSmsCaptchaListener {
        public void onPassportGetSmsSuccess( String sessionKey );
        public void onPassportGetSmsFailure( int code , String msg );
    }

    /**
     * Hands the caller's OnBindListener straight to Passport.bindMobile, listener first.
     */
    public static void bindMobile(String sndaId,
                                  String mobile, String smsCaptch, OnBindListener listener) {
        Passport.bindMobile(context, listener, sndaId, mobile, smsCaptch);
    }

    /**
     * Passport returns a list of account names for the mobile number and code; the list goes to
     * the listener unchanged.
     */
    public static void queryAccountsByMobile(String mobile, String vCode ,final PassportQueryAccountsListener  listener) {
        Passport.queryAccountsByMobile(context, new OnQueryAccountListener() {
            @Override
            public void onFailure(int code, String msg) {
                listener.onPassportQueryAccountsFailure(code, msg);
            }

            @Override
            public void onSuccess(List<String> list) {
                listener.onPassportQueryAccountsSuccess(list);
            }
        }, mobile, vCode);
    }

    public static interface PassportQueryAccountsListener {
        public void onPassportQueryAccountsSuccess( List<String> accounts );
        public void onPassportQueryAccountsFailure( int code , String msg );
    }


    /**
     * This method takes newPasswd before sessionKey, but WoaSdk.resetPassword receives sessionKey
     * before newPasswd, so reordering the arguments in the call would send the wrong values.
     */
    public static void woaResetPassword(String account, String newPasswd,
                                        String sessionKey, OnResetPasswordListener listener) {
        WoaSdk.resetPassword(context, account, sessionKey, newPasswd, listener);
    }



    /**
     * Same Passport.setRealName call as setRealName; here the second argument is named as a user
     * id.
     */
    public static void passportSetRealName(String userName, String userSdid,
                                   String roleID, String idCard, IResult listener) {
        Passport.setRealName(context, listener, userName, userSdid, roleID,
                idCard);
    }
}
