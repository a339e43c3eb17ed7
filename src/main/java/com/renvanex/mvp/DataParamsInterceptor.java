package com.renvanex.mvp;

import android.content.Context;

import com.renvanex.passport.entry.EntryInfo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds to every request the parameters each SDK request carries: the app id and the channel the
 * manifest's meta-data give, as the passport's EntryInfo read them.
 */
public class DataParamsInterceptor implements Interceptor {

	public DataParamsInterceptor(Context context) {
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		HttpUrl url = chain.request().url().newBuilder()
				.addQueryParameter("appid", EntryInfo.getAppId())
				.addQueryParameter("channel", EntryInfo.getChannelId())
				.build();
		return chain.proceed(chain.request().newBuilder().url(url).build());
	}
}
