/*
 * Exposes the passport operations as static calls. Each call picks an action by id, feeds it
 * request data in a fixed positional order, attaches an ActionObserver and starts it. Results come
 * back through the listener. Anonymous observers unpack the action's data (an Object[], a
 * String[], a single value, a SecurityInfo or a list) into the listener's typed onSuccess. Mobile
 * binding and the mobile account lookup take two steps: the SMS code is checked first, and the
 * real request is sent only from that success. EntryInfo is the one shared state: init fills it
 * and queryRealNameStaus reads its app id.
 */
package com.renvanex.passport.entry;

import android.content.Context;

import com.renvanex.passport.IFailure;
import com.renvanex.passport.IResult;
import com.renvanex.passport.OnBindListener;
import com.renvanex.passport.OnChangePasswordListener;
import com.renvanex.passport.OnCheckAccountExistListener;
import com.renvanex.passport.OnGetImageCaptchaListener;
import com.renvanex.passport.OnGetSmsCaptchaListener;
import com.renvanex.passport.OnQueryAccountListener;
import com.renvanex.passport.OnQueryBindedListener;
import com.renvanex.passport.OnQueryRealNameListener;
import com.renvanex.passport.OnQueryStatusListener;
import com.renvanex.passport.OnRegisterListener;
import com.renvanex.passport.OnValidateSmsCaptchListener;
import com.renvanex.passport.SecurityInfo;
import com.renvanex.passport.action.ActionObserver;
import com.renvanex.passport.action.ActionService;
import com.renvanex.passport.action.ActionSupport;
import com.renvanex.passport.action.BindAction;
import com.renvanex.passport.action.RegisterAction;

import java.util.List;

/**
 * API的实现: 每个调用取得对应的action, 填入请求数据, 由ActionObserver把结果交给回调
 */
public class PassportEntry {

	/** 网游通行证初始化: 读取manifest中的应用、渠道、区域 */
	public static void init(Context context) {
		EntryInfo.init(context);
	}

	/** 填入数据, 加上观察者并发出请求 */
	private static void start(ActionSupport action, ActionObserver observer, Object... datas) {
		// datas is handed over by position, so the argument order at each call site is what the
		// action reads; changing one side needs the same change on the other.
		action.putReqData(datas);
		action.addObserver(observer);
		// Started only after the observer is attached, so the outcome always has a receiver.
		action.actionStart();
	}

	private static ActionSupport action(Context context, int actionId) {
		return ActionService.getAction(context, actionId);
	}

	/** 先验证短信验证码, 成功后(短信会话已通过验证)再发出next */
	private static void afterSmsValidated(Context context, final IFailure result,
			String mobile, String smsCaptch, final Runnable next) {
		// Same action and data order as validateSmsCaptch: the mobile, then the code.
		ActionSupport action = action(context, ActionSupport.ACTION_ID_VALIDATE_SMS_CAPTCH);
		start(action, new ActionObserver(action, result) {
			@Override
			public void onSuccess(Object data) {
				// Runs only for an accepted code; a rejected one goes to result through the
				// observer, and next never starts.
				next.run();
			}
		}, mobile, smsCaptch);
	}

	/** 获取图片验证码 */
	public static void getImageCaptcha(Context context, final OnGetImageCaptchaListener result) {
		ActionSupport action = action(context, ActionSupport.ACTION_ID_REQ_IMAGE_CAPTCHA);
		start(action, new ActionObserver(action, result) {
			@Override
			public void onSuccess(Object data) {
				// data is a three-slot array: the session key, whether a code must be entered, and
				// the image source.
				Object[] values = (Object[]) data;
				// The image source is cast straight to String, while the first two slots go
				// through formatS and formatB.
				result.onSuccess(formatS(values[0]), formatB(values[1]), (String) values[2]);
			}
		});
	}

	/** 判断账号是否存在 */
	public static void checkAccountExist(Context context, final OnCheckAccountExistListener result, String account) {
		ActionSupport action = action(context, ActionSupport.ACTION_ID_EXISTENCE);
		start(action, new ActionObserver(action, result) {
			@Override
			public void onSuccess(Object data) {
				Object[] values = (Object[]) data;
				// Slot 0 is the existence flag; slot 1 holds the recommended names as one string.
				result.onSuccess(formatB(values[0]), (String) values[1]);
			}
		}, account);
	}

	/** 快速注册 */
	public static void register(Context context, final OnRegisterListener result) {
		ActionSupport action = action(context, ActionSupport.ACTION_ID_REGISTER);
		start(action, new ActionObserver(action, result) {
			@Override
			public void onSuccess(Object data) {
				// For a quick account the server supplies all three values: id, account name and
				// password.
				String[] values = (String[]) data;
				result.onSuccess(values[0], values[1], values[2]);
			}
		}, RegisterAction.TYPE_QUICK_REGISTER);
	}

	/** 账号密码注册 */
	public static void register(Context context, OnRegisterListener result, String account, String newPassword) {
		// Without a session, both sessionKey and validateCode are sent as null.
		register(context, result, account, newPassword, null, null);
	}

	/** 账号密码注册, 带会话(图片或短信)及其验证码 */
	public static void register(Context context, final OnRegisterListener result, String account,
			final String newPassword, String sessionKey, String validateCode) {
		ActionSupport action = action(context, ActionSupport.ACTION_ID_REGISTER);
		start(action, new ActionObserver(action, result) {
			@Override
			public void onSuccess(Object data) {
				String[] values = (String[]) data;
				// The password handed back is the caller's newPassword; only the id and account
				// come from data.
				result.onSuccess(values[0], values[1], newPassword);
			}
		}, RegisterAction.TYPE_NORMAL_REGISTER, account, newPassword, sessionKey, validateCode);
	}

	/** 获取短信验证码: 手机号, 或账号(发往其绑定的手机) */
	public static void getSmsCaptcha(Context context, final OnGetSmsCaptchaListener result, String mobile, Boolean isMobile) {
		// isMobile tells whether mobile holds a phone number or an account name; it is sent as
		// given, even when null.
		ActionSupport action = action(context, ActionSupport.ACTION_ID_REQ_SMS_CAPTCHA);
		start(action, new ActionObserver(action, result) {
			@Override
			public void onSuccess(Object data) {
				// data is the session key for the SMS just sent.
				result.onSuccess(formatS(data));
			}
		}, mobile, isMobile);
	}

	/** 绑定手机: 验证码通过后绑定 */
	public static void bindMobile(final Context context, final OnBindListener result, final String sndaId,
			final String mobile, String smsCaptch, String comment) {
		// The bind request goes out only after afterSmsValidated accepts smsCaptch for this same
		// mobile.
		afterSmsValidated(context, result, mobile, smsCaptch, new Runnable() {
			@Override
			public void run() {
				bind(context, result, BindAction.TYPE_MOBILE, sndaId, mobile);
			}
		});
	}

	/** 绑定邮箱 */
	public static void bindEmail(Context context, OnBindListener result, String sndaId, String email, String comment) {
		// Unlike bindMobile there is no SMS step; the email goes straight to the bind action.
		bind(context, result, BindAction.TYPE_EMAIL, sndaId, email);
	}

	private static void bind(Context context, OnBindListener result, int type, String sndaId, String info) {
		ActionSupport action = action(context, ActionSupport.ACTION_ID_BIND);
		// Data order: bind type, account id, then the phone or email.
		start(action, new ActionObserver(action, result), type, sndaId, info);
	}

	/** 查询已绑定的手机 */
	public static void queryBindedMobile(Context context, OnQueryBindedListener result, String sndaId) {
		queryBinded(context, result, BindAction.TYPE_MOBILE, sndaId);
	}

	/** 查询已绑定的邮箱 */
	public static void queryBindedEmail(Context context, OnQueryBindedListener result, String sndaId) {
		queryBinded(context, result, BindAction.TYPE_EMAIL, sndaId);
	}

	private static void queryBinded(Context context, final OnQueryBindedListener result, int type, String sndaId) {
		// type picks phone or email; the response is already a SecurityInfo and is cast as is.
		ActionSupport action = action(context, ActionSupport.ACTION_ID_QUERY_BINDED);
		start(action, new ActionObserver(action, result) {
			@Override
			public void onSuccess(Object data) {
				result.onSuccess((SecurityInfo) data);
			}
		}, type, sndaId);
	}

	/** 查询手机绑定的账号: 验证码通过后查询 */
	public static void queryAccountsByMobile(final Context context, final OnQueryAccountListener result,
			final String mobile, String smsCaptch) {
		// Two requests in sequence: check the SMS code, then query the accounts for the same
		// mobile.
		afterSmsValidated(context, result, mobile, smsCaptch, new Runnable() {
			@Override
			public void run() {
				ActionSupport action = action(context, ActionSupport.ACTION_ID_QUERY_ACCOUNT);
				start(action, new ActionObserver(action, result) {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object data) {
						// Unchecked cast: the action's data is taken to be a list of account
						// names.
						result.onSuccess((List<String>) data);
					}
				}, mobile);
			}
		});
	}

	/** 手机验证码验证 */
	public static void validateSmsCaptch(Context context, OnValidateSmsCaptchListener result, String mobile, String smsCaptch) {
		ActionSupport action = action(context, ActionSupport.ACTION_ID_VALIDATE_SMS_CAPTCH);
		// No override: the base observer reports to result, as there is no success data to unpack.
		start(action, new ActionObserver(action, result), mobile, smsCaptch);
	}

	/** 在线修改密码 */
	public static void changePassword(Context context, OnChangePasswordListener result, String userName,
			String oldPassword, String newPassword) {
		ActionSupport action = action(context, ActionSupport.ACTION_ID_MODIFY_PASSWORD);
		start(action, new ActionObserver(action, result), userName, oldPassword, newPassword);
	}

	/** 查询手机是否存活 */
	public static void queryMobileToLogin(Context context, OnQueryStatusListener result, String mobile, String sndaUserId) {
		// Phone and email share queryToLogin; only the action id differs.
		queryToLogin(context, result, ActionSupport.ACTION_ID_QUERY_MOBILE_TO_LOGIN, mobile, sndaUserId);
	}

	/** 查询邮箱是否存活 */
	public static void queryEmailToLogin(Context context, OnQueryStatusListener result, String email, String sndaUserId) {
		queryToLogin(context, result, ActionSupport.ACTION_ID_QUERY_EMAIL_TO_LOGIN, email, sndaUserId);
	}

	private static void queryToLogin(Context context, final OnQueryStatusListener result, int actionId,
			String target, String sndaUserId) {
		ActionSupport action = action(context, actionId);
		start(action, new ActionObserver(action, result) {
			@Override
			public void onSuccess(Object data) {
				// data is the query session key handed to the listener.
				result.onSuccess(formatS(data));
			}
		}, target, sndaUserId);
	}

	/** 设置手机为登录存活 */
	public static void setMobileToLogin(Context context, IResult result, String mobile, String sndaUserId,
			String querySessionKey, String sessionKey) {
		ActionSupport action = action(context, ActionSupport.ACTION_ID_SET_MOBILE_TO_LOGIN);
		// Four values in this order: target, user id, querySessionKey, sessionKey; setEmailToLogin
		// uses the same layout under its own action id.
		start(action, new ActionObserver(action, result), mobile, sndaUserId, querySessionKey, sessionKey);
	}

	/** 设置邮箱为登录存活 */
	public static void setEmailToLogin(Context context, IResult result, String email, String sndaUserId,
			String querySessionKey, String sessionKey) {
		ActionSupport action = action(context, ActionSupport.ACTION_ID_SET_EMAIL_TO_LOGIN);
		start(action, new ActionObserver(action, result), email, sndaUserId, querySessionKey, sessionKey);
	}

	/** 查询用户实名信息 */
	public static void queryRealNameStaus(Context context, final OnQueryRealNameListener result, String userName) {
		// The request carries the app id from EntryInfo ahead of userName, so init has to run
		// first.
		ActionSupport action = action(context, ActionSupport.ACTION_ID_QUERY_REAL_NAME);
		start(action, new ActionObserver(action, result) {
			@Override
			public void onSuccess(Object data) {
				String[] parts = (String[]) data;
				// One part gives a null second value, so ["x"] becomes onSuccess("x", null); parts
				// past the second are dropped.
				result.onSuccess(parts[0], parts.length > 1 ? parts[1] : null);
			}
		}, EntryInfo.getAppId(), userName);
	}

	/** 设置用户实名信息 */
	public static void setRealName(Context context, IResult result, String userName, String userSdid,
			String roleID, String iDCard) {
		ActionSupport action = action(context, ActionSupport.ACTION_ID_SET_REAL_NAME);
		start(action, new ActionObserver(action, result), userName, userSdid, roleID, iDCard);
	}
}
