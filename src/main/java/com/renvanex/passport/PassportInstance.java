/*
 * Calls the static methods of a class supplied at construction by reflection, using the same
 * method names and parameter lists as the Passport facade, without naming that class at compile
 * time. Every method repeats one pattern: look up a declared method by name and exact parameter
 * types, make it accessible, invoke it with a null receiver, and print the stack trace of any
 * exception. Nothing is returned, so a failed lookup leaves the caller's listener uncalled and the
 * failure shows only in the printed trace. The target class is the only state.
 */
package com.renvanex.passport;

import android.content.Context;

import java.lang.reflect.Method;

public class PassportInstance {
	
	/**
	 * Class whose declared static methods every call below targets; it is set once in the
	 * constructor and never changed. A null class makes each call throw NullPointerException,
	 * which is caught and printed like any other failure.
	 */
	private Class<?> apiCls;
	
	public PassportInstance(Class<?> cls) {
		this.apiCls = cls;
	}

	/** 网游通行证初始化接口 */
	public void init(Context context){
		try {
			// getDeclaredMethod sees only methods declared directly on apiCls, not inherited ones.
			// The parameter types must match exactly, so a target declared with a different or
			// primitive parameter type is not found, and NoSuchMethodException is printed.
			Method m = this.apiCls.getDeclaredMethod("init", Context.class);
			// setAccessible(true) lets the call reach the method even when it is not public.
			m.setAccessible(true);
			// A null receiver works only for static methods; an instance method would throw
			// NullPointerException here. Exceptions thrown inside the target arrive wrapped in
			// InvocationTargetException and end in the catch below.
			m.invoke(null, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取图片验证码 */
	public void getImageCaptcha(Context context, OnGetImageCaptchaListener result) {
			try {
				// The lookup is repeated on every call; nothing is cached between calls.
				Method m = this.apiCls.getDeclaredMethod("getImageCaptcha", Context.class, OnGetImageCaptchaListener.class);
				m.setAccessible(true);
				m.invoke(null, context, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 判断账号是否存在 */
	public void checkAccountExist(Context context, OnCheckAccountExistListener result, String account) {
			try {
				Method m = this.apiCls.getDeclaredMethod("checkAccountExist", Context.class, OnCheckAccountExistListener.class, String.class);
				m.setAccessible(true);
				m.invoke(null, context, result, account);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 注册 */
	public void register(Context context, OnRegisterListener result) {
			try {
				Method m = this.apiCls.getDeclaredMethod("register", Context.class, OnRegisterListener.class);
				m.setAccessible(true);
				m.invoke(null, context, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 注册 */
	public void register(Context context, OnRegisterListener result, String account, String newPassword) {
			try {
				// The target's register overloads are told apart only by their parameter lists, so
				// this lookup with two Strings finds a different method from the one with four.
				Method m = this.apiCls.getDeclaredMethod("register", Context.class, OnRegisterListener.class, String.class, String.class);
				m.setAccessible(true);
				m.invoke(null, context, result, account, newPassword);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}

	/** 注册 */
	public void register(Context context, OnRegisterListener result, String account, String newPassword, String sessionKey, String validateCode) {
			try {
				Method m = this.apiCls.getDeclaredMethod("register", Context.class, OnRegisterListener.class, String.class, String.class, String.class, String.class);
				m.setAccessible(true);
				m.invoke(null, context, result, account, newPassword, sessionKey, validateCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 获取手机短信验证码 */
	public void getSmsCaptcha(Context context, OnGetSmsCaptchaListener result, String mobile, Boolean isMobile) {
			try {
				// The lookup uses Boolean.class, not boolean.class, so the target must declare the
				// boxed type; a null isMobile is passed through as it is.
				Method m = this.apiCls.getDeclaredMethod("getSmsCaptcha", Context.class, OnGetSmsCaptchaListener.class, String.class, Boolean.class);
				m.setAccessible(true);
				m.invoke(null, context, result, mobile, isMobile);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 绑定手机号码 */
	public void bindMobile(Context context, OnBindListener result, String sndaId, String mobile, String smsCaptch, String comment) {
			try {
				// There are six parameter types: comment is a fourth String after sndaId, mobile
				// and smsCaptch.
				Method m = this.apiCls.getDeclaredMethod("bindMobile", Context.class, OnBindListener.class, String.class, String.class, String.class, String.class);
				m.setAccessible(true);
				m.invoke(null, context, result, sndaId, mobile, smsCaptch, comment);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 绑定邮箱 */
	public void bindEmail(Context context, OnBindListener result, String sndaId, String email, String comment) {
			try {
				Method m = this.apiCls.getDeclaredMethod("bindEmail", Context.class, OnBindListener.class, String.class, String.class, String.class);
				m.setAccessible(true);
				m.invoke(null, context, result, sndaId, email, comment);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 查询已绑定的手机 */
	public void queryBindedMobile(Context context, OnQueryBindedListener result, String sndaId) {
			try {
				Method m = this.apiCls.getDeclaredMethod("queryBindedMobile", Context.class, OnQueryBindedListener.class, String.class);
				m.setAccessible(true);
				m.invoke(null, context, result, sndaId);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 查询已绑定的邮箱 */
	public void queryBindedEmail(Context context, OnQueryBindedListener result, String sndaId) {
			try {
				Method m = this.apiCls.getDeclaredMethod("queryBindedEmail", Context.class, OnQueryBindedListener.class, String.class);
				m.setAccessible(true);
				m.invoke(null, context, result, sndaId);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 查询手机绑定的账号 */
	public void queryAccountsByMobile(Context context, OnQueryAccountListener result, String mobile, String smsCaptch) {
			try {
				Method m = this.apiCls.getDeclaredMethod("queryAccountsByMobile", Context.class, OnQueryAccountListener.class, String.class, String.class);
				m.setAccessible(true);
				m.invoke(null, context, result, mobile, smsCaptch);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 手机验证码验证 */
	public void validateSmsCaptch(Context context, OnValidateSmsCaptchListener result, String mobile, String smsCaptch) {
			try {
				Method m = this.apiCls.getDeclaredMethod("validateSmsCaptch", Context.class, OnValidateSmsCaptchListener.class, String.class, String.class);
				m.setAccessible(true);
				m.invoke(null, context, result, mobile, smsCaptch);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 在线修改密码 */
	public void changePassword(Context context, OnChangePasswordListener result, String userName, String oldPassword, String newPassword) {
			try {
				Method m = this.apiCls.getDeclaredMethod("changePassword", Context.class, OnChangePasswordListener.class, String.class, String.class, String.class);
				m.setAccessible(true);
				m.invoke(null, context, result, userName, oldPassword, newPassword);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 查询手机是否存活 */
	public void queryMobileToLogin(Context context, OnQueryStatusListener result, String mobile, String sndaUserId) {
			try {
				Method m = this.apiCls.getDeclaredMethod("queryMobileToLogin", Context.class, OnQueryStatusListener.class, String.class, String.class);
				m.setAccessible(true);
				m.invoke(null, context, result, mobile, sndaUserId);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 查询邮箱是否存活 */
	public void queryEmailToLogin(Context context, OnQueryStatusListener result, String email, String sndaUserId) {
			try {
				Method m = this.apiCls.getDeclaredMethod("queryEmailToLogin", Context.class, OnQueryStatusListener.class, String.class, String.class);
				m.setAccessible(true);
				m.invoke(null, context, result, email, sndaUserId);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 设置手机为登录存活 */
	public void setMobileToLogin(Context context, IResult result, String mobile, String sndaUserId, String querySessionKey, String sessionKey) {
			try {
				// The target must declare IResult exactly as its second parameter type, not a
				// narrower listener interface.
				Method m = this.apiCls.getDeclaredMethod("setMobileToLogin", Context.class, IResult.class, String.class, String.class, String.class, String.class);
				m.setAccessible(true);
				m.invoke(null, context, result, mobile, sndaUserId, querySessionKey, sessionKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** 设置邮箱为登录存活 */
	public void setEmailToLogin(Context context, IResult result, String email, String sndaUserId, String querySessionKey, String sessionKey) {
			try {
				Method m = this.apiCls.getDeclaredMethod("setEmailToLogin", Context.class, IResult.class, String.class, String.class, String.class, String.class);
				m.setAccessible(true);
				m.invoke(null, context, result, email, sndaUserId, querySessionKey, sessionKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
