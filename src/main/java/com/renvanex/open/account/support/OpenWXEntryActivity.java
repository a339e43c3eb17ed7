/*
 * Receives WeChat SDK callbacks and completes WeChat login. A successful auth response yields a
 * code, which is posted to the WOA data source's WeChat login call. The reply then becomes stored
 * account info and a saved TYPE_WX login record. Results go to the listener held by WXLoginHelper
 * rather than one passed in, so that listener must be set before WeChat answers; when it is null,
 * each outcome is only logged. The class extends nothing, and the constructor ignores its Context.
 */
package com.renvanex.open.account.support;

import android.content.Context;
import android.util.Log;

import com.renvanex.mvp.ReplyCall;
import com.renvanex.mvp.entity.Reply;
import com.renvanex.open.account.AccountApi;
import com.renvanex.open.account.LoginType;
import com.renvanex.open.account.data.DataSourceFactory;
import com.renvanex.open.account.data.WoaDataSource;
import com.renvanex.open.account.data.model.HttpEntity;
import com.renvanex.open.account.data.model.HttpLogin;
import com.renvanex.open.account.data.model.HttpWXLogin;
import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.util.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenWXEntryActivity implements LoginType,IWXAPIEventHandler {

	public static final int WX_LOGIN_TYPE = 0X01;

	public OpenWXEntryActivity (Context context) {}

	@Override
	public void onResp(BaseResp resp) {
        Log.e("OpenWXEntryActivity", "onResp" + resp.getType());
		// Only responses whose type equals WX_LOGIN_TYPE are handled. Any other type is dropped
		// without notifying the listener.
		switch (resp.getType()) {
			case WX_LOGIN_TYPE:
				switch (resp.errCode) {
					case 0://发送成功
						if (resp instanceof SendAuth.Resp) {
							String code = ((SendAuth.Resp) resp).code;
							loginRequest(code);
						} else {
							// A zero error code on a response that is not a SendAuth.Resp still
							// counts as a failure and is passed on with code 0.
							onLoginFailure(resp.errCode, resp.errStr);
						}
						break;
					case -2://发送取消
						onLoginCancel(TYPE_WX);
						break;
					case -4://发送被拒绝
						onLoginFailure(resp.errCode,resp.errStr);
						break;
					default:
						onLoginFailure(resp.errCode,resp.errStr);
						break;
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
			case WX_LOGIN_TYPE:
				break;
			default:
				break;
		}
	}

	public void loginRequest(String code) {

        HttpEntity<HttpWXLogin.Request> data = HttpWXLogin.requestEntity(code, "");
		RequestBody body = DataSourceFactory.createRequestBody(data);
		WoaDataSource dataSource = DataSourceFactory.getWoaDataSource();
		ReplyCall<Reply<HttpLogin.Response>> call = dataSource.loginToWx(body);
		call.enqueue(new Callback<Reply<HttpLogin.Response>>() {
			@Override
			public void onResponse(Call<Reply<HttpLogin.Response>> call, Response<Reply<HttpLogin.Response>> res) {
				Reply<HttpLogin.Response> reply = res.body();
				if (reply == null) {
					onLoginFailure(res.code(), res.message());
				} else if (reply.isOk()) {
					onLoginSuccess(reply);
				} else {
					onLoginFailure(reply.getCode(), reply.getErrMsg());
				}
			}

			@Override
			public void onFailure(Call<Reply<HttpLogin.Response>> call, Throwable t) {
				// Connection and timeout errors map to 601 and every other transport error maps to
				// 602. For example, a SocketTimeoutException reaches the listener as 601 with its
				// message.
				if (t instanceof ConnectException || t instanceof SocketTimeoutException) {
					onLoginFailure(601, t.getMessage());
				} else {
					onLoginFailure(602, t.getMessage());
				}
				t.printStackTrace();
			}
		});
	}

	public void onLoginSuccess(Reply<HttpLogin.Response> responseReply) {
		// Account info and the login record are written before the listener hears of success. The
		// record stores the reply's user name with an empty password, and the reply's ext data is
		// kept through WXLoginHelper.saveResponse.
		AccountApi.getAccountInfo().setLoginInfo(responseReply.getData().toLoginInfo(), TYPE_WX);
		LoginModel.saveLoginRecord(responseReply.getData().getUserName(), "", TYPE_WX);

		WXLoginHelper.saveResponse(responseReply.getExt());
		ThirdLoginListener listener = WXLoginHelper.getListener();
		if (listener == null) {
			LogUtil.e("weixin login listener is null");
		} else {
			listener.onLoginSuccess(TYPE_WX, responseReply.getData());
		}
	}

	/**
	 * 微信登录取消
	 * @param loginType
     */
	public void onLoginCancel(int loginType) {
		ThirdLoginListener listener = WXLoginHelper.getListener();
		if (listener == null) {
			LogUtil.e("weixin login listener is null");
		} else {
			listener.onLoginCancel(loginType);
		}
	}

	/**
	 * 微信登录失败
	 * @param errCode
	 * @param errStr
     */
	public void onLoginFailure(int errCode, String errStr) {
		ThirdLoginListener listener = WXLoginHelper.getListener();
		if (listener == null) {
			LogUtil.e("weixin login listener is null");
		} else {
			listener.onLoginFailure(TYPE_WX, errCode, errStr);
		}
	}
}
