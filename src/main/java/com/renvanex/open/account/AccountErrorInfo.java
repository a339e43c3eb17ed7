/*
 * Login error codes count up from 10000: cancel 10000, logout 10001, switch 10002, failure 10003.
 * AccountApi implements the interface to use them unqualified.
 */
package com.renvanex.open.account;

/**
 * 错误码
 */
public interface AccountErrorInfo {
	int ERROR_BASE = 10000;
	/**
	 * 登陆取消
	 */
	int ERROR_LOGIN_CANCLE = ERROR_BASE;
	/**
	 * 登陆取消
	 */
	String ERROR_LOGIN_CANCLE_MSG = "登录取消";
	
	/**
	 * 账号退出
	 */
	int ERROR_LOGIN_OUT = ERROR_BASE+1;
	
	/**
	 * 用户登出
	 */
	String ERROR_LOGIN_OUT_MSG = "用户登出";
	
	/**
	 * 账号切换登陆而退出
	 */
	int ERROR_SWITCH_OUT = ERROR_BASE+2;
	
	/**
	 * 登陆失败
	 */
	int ERROR_LOGIN_FAIL = ERROR_BASE+3;
	
	/**
	 * 登陆失败
	 */
	String ERROR_LOGIN_FAIL_MSG = "登录失败";
}
