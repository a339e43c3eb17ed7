/*
 * Keeps one shared ITTApi in a static field: createTTAPI replaces it with a new TTApiImplV1,
 * getTTAPI returns it, and releaseTTAPI stops its server and clears it.
 */
package com.renvanex.tt.sdk.openapi;

import android.content.Context;

public class TTApiFactory {

	private TTApiFactory() {
		
	}
	
	private static TTApiFactory m_sInstance = null;
	
	public static TTApiFactory getInstance()
	{
		if (m_sInstance == null)
		{
			m_sInstance = new TTApiFactory();
		}
		return m_sInstance;
	}
	
	private static ITTApi api = null;
	/** 
	 *  创建TT API的实例
	 * @param context 调用者的上下文
	 * @param nAppId TT注册应用，分配给第三方应用的唯一标识
	 * @return 返回创建的TT API的实例
	 */
	public static ITTApi createTTAPI(Context context, int nAppId)
	{
		// A second call replaces the stored instance without stopping the previous one.
		api = new TTApiImplV1(context, nAppId);
		return api;
	}
	
	/**
	 * 释放API
	 */
	public static void releaseTTAPI()
	{
		if (api != null)
		{
			api.stopTTSDKServer();
			api = null;
		}
	}
	
	public static ITTApi getTTAPI()
	{
		return api;
	}
}
