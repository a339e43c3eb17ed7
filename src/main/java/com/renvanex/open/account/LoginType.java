package com.renvanex.open.account;

/**
 * Only TYPE_WOA enables the real-name and mobile-bind flows in AccountApi.
 */
public interface LoginType {
	/**
	 * 快速注册登陆
	 */
	int TYPE_ACT_SET = 0;
	/**
	 * 通行证登陆
	 */
	int TYPE_WOA = 1;
	/**
	 * 橙月登陆
	 */
	int TYPE_CY = 2;
	/**
	 * 暴风登陆
	 */
	int TYPE_BF = 3;
	/**
	 * 游客登陆
	 */
	int TYPE_GUESTS = 4;
	/**
	 * qq登陆
	 */
	int TYPE_QQ = 5;
	/**
	 * 微信登陆
	 */
	int TYPE_WX = 6;
}
