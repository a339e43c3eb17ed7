package com.renvanex.tt.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq
{
	/** 对应当前请求/响应的唯一标识符 */
	public int m_nTransaction;
	
	/** 从 Bundle 中解析请求内容，基类中不做处理
	 * @param bundle Bundle 对象
	 */
	public void fromBundle(Bundle bundle)
	{
		// do nothing
	}
	
	/** SDK 内部提供的方法，第三方程序不需要关心此方法，基类中不做处理 */
	public void toBundle(Bundle bundle)
	{
		// do nothing
	}
	
	/**
	 * Subclasses return false to make sendReq refuse the request before any bundle is built.
	 */
	abstract boolean checkArgs();
}
