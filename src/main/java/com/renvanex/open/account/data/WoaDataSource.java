package com.renvanex.open.account.data;

import com.renvanex.mvp.ReplyCall;
import com.renvanex.mvp.entity.Reply;
import com.renvanex.open.account.data.model.HttpLogin;
import com.renvanex.open.account.data.model.HttpWoaQuickRegist;
import com.renvanex.open.account.data.model.HttpWoaRegist;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The SDK account server. Each body is an HttpEntity in JSON (DataSourceFactory.createRequestBody).
 */
public interface WoaDataSource {

	/** 登录：通行证、橙月、暴风、QQ，按请求的类型 */
	@POST("account/login")
	ReplyCall<Reply<HttpLogin.Response>> login(@Body RequestBody body);

	/** 微信登录：授权码或上次登录的刷新票据 */
	@POST("account/loginToWx")
	ReplyCall<Reply<HttpLogin.Response>> loginToWx(@Body RequestBody body);

	/** 快速注册：生成账号和密码 */
	@POST("account/quickRegist")
	ReplyCall<Reply<HttpWoaQuickRegist.Response>> quickRegist(@Body RequestBody body);

	/** 通行证新账号注册到本服务器 */
	@POST("account/woaRegist")
	ReplyCall<Reply<HttpWoaRegist.Response>> woaRegist(@Body RequestBody body);
}
