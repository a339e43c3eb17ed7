/*
 * Builds the HTTP client stack once and hands out the resulting API interface. init must run
 * before getWoaDataSource, because the registry is empty until then. Every request passes through
 * a params interceptor, Gson conversion and a custom call adapter.
 */
package com.renvanex.open.account.data;

import android.content.Context;

import com.renvanex.mvp.DataParamsInterceptor;
import com.renvanex.mvp.ReplyCallAdapterFactory;
import com.renvanex.open.util.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataSourceFactory {

	/**
	 * Registry of created API proxies keyed by name. Only "woa" is ever put, and calling init
	 * again replaces it.
	 */
	private static final HashMap<String, Object> map = new HashMap<String, Object>();

	public static void init(Context context) {
		// Reads get up to 30 seconds, while connecting and writing each get 10.
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS) //连接超时
				.writeTimeout(10, TimeUnit.SECONDS) //写入超时
				.readTimeout(30, TimeUnit.SECONDS) //读取超时
				.addInterceptor(new DataParamsInterceptor(context)).build();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://sdk.example")
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(ReplyCallAdapterFactory.create())
				.client(client)
				.build();
		WoaDataSource woaDataSource = retrofit.create(WoaDataSource.class);
		map.put("woa", woaDataSource);
	}

	public static WoaDataSource getWoaDataSource() {
		// Unchecked cast from the registry; this returns null until init has run.
		return (WoaDataSource) map.get("woa");
	}

	public static RequestBody createRequestBody(Object obj) {
		// The object is serialized once for the log line and again for the body.
		LogUtil.d("request ->" + new Gson().toJson(obj));
		return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(obj));
	}
}
