package com.renvanex.passport.action;

/**
 * http请求结果监听
 */
public interface HttpListener {

	/** 请求完成, response为返回内容 */
	void onComplete(String response);

	/** 请求出错 */
	void onError(int code, String msg);
}
