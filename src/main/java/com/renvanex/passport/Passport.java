/*
 * Static facade over PassportEntry: each public method passes its arguments, in the same order, to
 * the PassportEntry method of the same name and returns nothing. Results reach the caller only
 * through the listener or IResult object it passes in. A few overloads fill in defaults first: the
 * three-argument getSmsCaptcha passes null for isMobile, and bindMobile and bindEmail pass null as
 * the final argument. The class holds no state of its own.
 */
package com.renvanex.passport;

import android.content.Context;

import com.renvanex.passport.entry.PassportEntry;

/**
 * 此类是API的装载壳,用于API调用
 *
 */
public class Passport {

	/** 网游通行证初始化接口 */
	public static void init(Context context){
		PassportEntry.init(context);
	}

	/** 获取图片验证码 */
	public static void getImageCaptcha(Context context, OnGetImageCaptchaListener result) {
		PassportEntry.getImageCaptcha(context, result);
	}

	/** 判断账号是否存在 */
	public static void checkAccountExist(Context context, OnCheckAccountExistListener result, String account) {
		PassportEntry.checkAccountExist(context, result, account);
	}

	/** 注册 */
	public static void register(Context context, OnRegisterListener result) {
		PassportEntry.register(context, result);
	}

	/** 注册 */
	public static void register(Context context, OnRegisterListener result, String account, String newPassword) {
		// This overload and the other two differ only in how many Strings follow the listener when
		// PassportEntry.register is called.
		PassportEntry.register(context, result, account, newPassword);
	}

	/** 注册 */
	public static void register(Context context, OnRegisterListener result, String account, String newPassword, String sessionKey, String validateCode) {
		PassportEntry.register(context, result, account, newPassword, sessionKey, validateCode);
	}

	/** 获取手机短信验证码 */
	public static void getSmsCaptcha(Context context, OnGetSmsCaptchaListener result, String mobile) {
		// Delegates to the four-argument overload with isMobile null, so the boxed Boolean that
		// reaches PassportEntry may be null rather than true or false.
		getSmsCaptcha(context, result, mobile, null);
	}

	/** 获取手机短信验证码 */
	public static void getSmsCaptcha(Context context, OnGetSmsCaptchaListener result, String mobile, Boolean isMobile) {
		PassportEntry.getSmsCaptcha(context, result, mobile, isMobile);
	}

	/** 绑定手机号码 */
	public static void bindMobile(Context context, OnBindListener result, String sndaId, String mobile, String smsCaptch) {
		// PassportEntry.bindMobile takes one more String than this method exposes, and null is
		// passed for it.
		PassportEntry.bindMobile(context, result, sndaId, mobile, smsCaptch, null);
	}

	/** 绑定邮箱 */
	public static void bindEmail(Context context, OnBindListener result, String sndaId, String email) {
		// As with bindMobile, the trailing String parameter of PassportEntry.bindEmail receives
		// null.
		PassportEntry.bindEmail(context, result, sndaId, email, null);
	}

	/** 查询已绑定的手机 */
	public static void queryBindedMobile(Context context, OnQueryBindedListener result, String sndaId) {
		PassportEntry.queryBindedMobile(context, result, sndaId);
	}

	/** 查询已绑定的邮箱 */
	public static void queryBindedEmail(Context context, OnQueryBindedListener result, String sndaId) {
		PassportEntry.queryBindedEmail(context, result, sndaId);
	}

	/** 查询手机绑定的账号 */
	public static void queryAccountsByMobile(Context context, OnQueryAccountListener result, String mobile, String smsCaptch) {
		PassportEntry.queryAccountsByMobile(context, result, mobile, smsCaptch);
	}

	/** 手机验证码验证 */
	public static void validateSmsCaptch(Context context, OnValidateSmsCaptchListener result, String mobile, String smsCaptch) {
		PassportEntry.validateSmsCaptch(context, result, mobile, smsCaptch);
	}

	/** 在线修改密码 */
	public static void changePassword(Context context, OnChangePasswordListener result, String userName, String oldPassword, String newPassword) {
		PassportEntry.changePassword(context, result, userName, oldPassword, newPassword);
	}

	/** 查询手机是否存活 */
	public void queryMobileToLogin(Context context, OnQueryStatusListener result, String mobile, String sndaUserId) {
		// Unlike most methods in this class, this one and the next three are instance methods, so
		// they are reached through a Passport object rather than statically.
		PassportEntry.queryMobileToLogin(context, result, mobile, sndaUserId);
	}

	/** 查询邮箱是否存活 */
	public void queryEmailToLogin(Context context, OnQueryStatusListener result, String email, String sndaUserId) {
		PassportEntry.queryEmailToLogin(context, result, email, sndaUserId);
	}

	/** 设置手机为登录存活 */
	public void setMobileToLogin(Context context, IResult result, String mobile, String sndaUserId, String querySession, String setSessionKey) {
		// querySession and setSessionKey are forwarded as the fifth and sixth arguments in that
		// order, and the outcome comes back through the plain IResult callback rather than a
		// dedicated listener type.
		PassportEntry.setMobileToLogin(context, result, mobile, sndaUserId, querySession, setSessionKey);
	}

	/** 设置邮箱为登录存活 */
	public void setEmailToLogin(Context context, IResult result, String email, String sndaUserId, String querySession, String setSessionKey) {
		PassportEntry.setEmailToLogin(context, result, email, sndaUserId, querySession, setSessionKey);
	}
	
	/** 查询用户实名信息 */
	public static void queryRealNameStaus(Context context, OnQueryRealNameListener result, String userName) {
		PassportEntry.queryRealNameStaus(context, result, userName);
	}
	
	/** 设置用户实名信息 */
	public static void setRealName(Context context, IResult result, String userName, String userSdid, String roleID,
			String iDCard) {
		PassportEntry.setRealName(context, result, userName, userSdid, roleID, iDCard);
	}
}
