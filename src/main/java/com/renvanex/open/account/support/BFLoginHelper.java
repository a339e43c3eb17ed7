/*
 * Logs in with a BF account. It builds a request entity from the account and password and posts it
 * through the WOA data source's login call. On success it saves the credentials as the last BF
 * login record and sets the session login info, both before telling the listener, so listener code
 * already sees them stored. A failure passes the server code and message to the listener tagged
 * TYPE_BF, and nothing is saved.
 */
package com.renvanex.open.account.support;

import com.renvanex.mvp.ReplyCall;
import com.renvanex.mvp.ReplyCallback;
import com.renvanex.mvp.entity.Reply;
import com.renvanex.open.account.AccountApi;
import com.renvanex.open.account.LoginType;
import com.renvanex.open.account.data.DataSourceFactory;
import com.renvanex.open.account.data.WoaDataSource;
import com.renvanex.open.account.data.model.HttpBFLogin;
import com.renvanex.open.account.data.model.HttpCYLogin;
import com.renvanex.open.account.data.model.HttpEntity;
import com.renvanex.open.account.data.model.HttpLogin;
import com.renvanex.open.account.data.model.LoginModel;

import okhttp3.RequestBody;

public class BFLoginHelper implements LoginType {

    public static void login(final String currentAccount, final String currentPassword, final ThirdLoginListener listener) {
        HttpEntity<HttpCYLogin.Request> data = HttpBFLogin.requestEntity(currentAccount, currentPassword);
        RequestBody body = DataSourceFactory.createRequestBody(data);
        WoaDataSource dataSource = DataSourceFactory.getWoaDataSource();
        ReplyCall<Reply<HttpLogin.Response>> call = dataSource.login(body);
        // enqueue returns at once, so login itself yields nothing; the outcome arrives only
        // through the listener callbacks.
        call.enqueue(new ReplyCallback<HttpLogin.Response>(false) {
            @Override
            public void onSuccess(HttpLogin.Response t) {
                LoginModel.saveLoginRecord(currentAccount, currentPassword, TYPE_BF);
                AccountApi.getAccountInfo().setLoginInfo(t.toLoginInfo(), TYPE_BF);
                listener.onLoginSuccess(TYPE_BF, t);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                listener.onLoginFailure(TYPE_BF, code, errMsg);
            }
        });
    }

}
