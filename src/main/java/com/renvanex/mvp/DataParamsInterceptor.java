package com.renvanex.mvp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds to every request the parameters each SDK request carries: the app id and the channel the
 * manifest's meta-data give (the same entries the passport reads).
 */
public class DataParamsInterceptor implements Interceptor {

	private final String appId;
	private final String channelId;

	public DataParamsInterceptor(Context context) {
		Bundle metaData = null;
		try {
			metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String woaAppId = getValue(metaData, "WOA_APP_ID");
		appId = woaAppId != null ? woaAppId : getValue(metaData, "TD_APP_ID");
		channelId = getValue(metaData, "TD_CHANNEL_ID");
	}

	private static String getValue(Bundle metaData, String key) {
		return metaData != null && metaData.containsKey(key) ? String.valueOf(metaData.get(key)) : null;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		HttpUrl url = chain.request().url().newBuilder()
				.addQueryParameter("appid", appId)
				.addQueryParameter("channel", channelId)
				.build();
		return chain.proceed(chain.request().newBuilder().url(url).build());
	}
}
