package com.renvanex.open.base;

import android.app.Application;

import com.renvanex.open.account.data.DataSourceFactory;
import com.renvanex.open.account.support.WoaHelper;

import java.util.HashMap;

/**
 * The game's Application (the manifest names it; AccountApi.init casts to it). It starts the SDK
 * when created and keeps the SDK's in-memory cache.
 */
public class OpenApplication extends Application {

	private final HashMap<String, Object> cache = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.init(this);
		GlobalConfigExt.init(this);
		DataSourceFactory.init(this);
		WoaHelper.init(this);
	}

	public Object getCache(String key) {
		return cache.get(key);
	}

	public void putCache(String key, Object value) {
		cache.put(key, value);
	}
}
