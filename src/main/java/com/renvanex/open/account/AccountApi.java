/*
 * Static entry point for account login, third-party login and real-name checks; init must run
 * first, because every path dereferences the stored application and activity. Shared state sits in
 * the application cache: an AccountInfo created on demand and the current login callback. login
 * clears that AccountInfo and stores the caller's callback wrapped in UiLoginCallback, then opens
 * a login page or runs backgroundAutoLogin; whichever finishes the login later fetches the
 * callback through getLoginCallback. The real-name and third-party calls keep their callbacks in
 * static fields, and each new call overwrites the previous one.
 */
package com.renvanex.open.account;

import android.app.Activity;
import android.content.Intent;

import com.renvanex.open.account.data.model.HttpLogin;
import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.account.data.model.LoginRecord;
import com.renvanex.open.account.support.ConstConfig;
import com.renvanex.open.account.support.QQLoginHelper;
import com.renvanex.open.account.support.ThirdLoginListener;
import com.renvanex.open.account.support.WXLoginHelper;
import com.renvanex.open.account.support.WoaHelper;
import com.renvanex.open.account.ui.LoginActivity;
import com.renvanex.open.account.ui.PageId;
import com.renvanex.open.account.ui.PagerActivity;
import com.renvanex.open.account.ui.widget.CheckBingDialog;
import com.renvanex.open.account.ui.widget.RealNameNoteDialog;
import com.renvanex.open.base.OpenApplication;
import com.renvanex.passport.IResult;
import com.renvanex.passport.OnQueryRealNameListener;
import com.renvanex.passport.Passport;
import com.renvanex.passport.SecurityInfo;

public class AccountApi implements AccountErrorInfo {
	/**
	 * Keys into the OpenApplication cache, so the account state and login callback are shared with
	 * anything else that reads that cache.
	 */
	private static final String KEY_ACCOUNT_INFO = "account_info";
	private static final String KEY_CALLBACK_LOGIN = "callback_login";

	private static OpenApplication application;
	/**
	 * Package-private: UiLoginCallback posts to this activity's UI thread, and Passport queries
	 * run against it.
	 */
	static Activity activity;

	public static LoginInfo getLoginInfo() {
		return getAccountInfo().getLoginInfo();
	}

	/**
	 * 初始化
	 */
	public static void init(Activity activity) {
		AccountApi.activity = activity;
		// The cast requires the host Application to be an OpenApplication.
		application = (OpenApplication) activity.getApplication();
		QQLoginHelper.init(activity);
		WXLoginHelper.init(activity);
		// 默认设置
		ConstConfig.setAutoLoginWithUi(true);
		ConstConfig.setCheckWoaMobileBindInfo(true);
	}

	public static AccountInfo getAccountInfo() {
		// On a cache miss an empty AccountInfo is stored, so later calls share one object until
		// login clears it.
		AccountInfo accountInfo = (AccountInfo) application
				.getCache(KEY_ACCOUNT_INFO);
		if (accountInfo == null) {
			accountInfo = new AccountInfo();
			application.putCache(KEY_ACCOUNT_INFO, accountInfo);
		}
		return accountInfo;
	}

	/**
	 * 登陆
	 */
	public static void login(LoginCallback callback) {
		// Clearing the account info first gives the new login a fresh AccountInfo; the stored
		// wrapper delivers results on the UI thread and can show the bind check.
		application.putCache(KEY_ACCOUNT_INFO, null);
		application.putCache(KEY_CALLBACK_LOGIN, new UiLoginCallback(callback));
		// 存在登陆记录
		if (LoginModel.getLastLoginRecord() != null) {
			// 弹出选择登陆框
			if (ConstConfig.isAutoLoginWithUi()) {
				Intent intent = new Intent(application, PagerActivity.class);
				// NEW_TASK is required because the page is started from the application context,
				// not from an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(PageId.EXTRA_KEY_DEFAULT_PAGE, PageId.PAGE_ID_AUTO_LOGIN);
				application.startActivity(intent);
			} else {
				// 后台自动登陆
				backgroundAutoLogin();
			}
		} else {
			// Without a saved record the full login screen opens.
			Intent intent = new Intent(application, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			application.startActivity(intent);
		}
	}

	/**
	 * 后台自动登陆
	 */
	private static void backgroundAutoLogin() {
		// Re-reads the record; it is called only from login after the record was found non-null.
		LoginRecord curRecord = LoginModel.getLastLoginRecord();
		String account = curRecord.account;
		String password = curRecord.password;
		WoaHelper.login(account, password, new WoaHelper.WoaLoginListener() {

			@Override
			public void onWoaQueryBindedSuccess(SecurityInfo info) {
			}

			@Override
			public void onWoaQueryBindedFailure(int code, String msg) {
			}

			@Override
			public void onWoaLoginSuccess(WoaHelper.WoaLoginInfo loginInfo,
					HttpLogin.Response response) {
				// The result goes to the callback stored by login, which UiLoginCallback wraps;
				// the bind-query hooks are left empty.
				getLoginCallback().onSuccess(response.toLoginInfo());
			}

			@Override
			public void onWoaLoginFailure(int errorCode, String errorMsg) {
				getLoginCallback().onFail(errorCode, errorMsg);
			}
		});
	}

	/**
	 * 切换账号
	 */
	public static void switchAccount() {
		// Unlike login, this leaves the cached account info and the stored callback unchanged.
		Intent intent = new Intent(application, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(intent);
	}

	/**
	 * 显示自动登陆框
	 */
	public static void showAutoLogin(boolean isShow) {
		// Takes effect on the next login that finds a saved record: true opens the auto-login
		// page, false logs in in the background.
		ConstConfig.setAutoLoginWithUi(isShow);
	}

	public static LoginCallback getLoginCallback() {
		// Null before the first login call.
		return (LoginCallback) application.getCache(KEY_CALLBACK_LOGIN);
	}

	/**
	 * 检测手机绑定框
	 */
	public static void showCheckBingDialog(final Activity activity,
			final LoginCallback callback, final LoginInfo info) {
		// Set before the dialog shows, so UiLoginCallback will not offer the bind dialog again for
		// this AccountInfo.
		getAccountInfo().setShowedMobileBind(true);
		CheckBingDialog bindDialog = new CheckBingDialog(
				activity, new CheckBingDialog.CheckBingListener() {

					@Override
					public void cancelBingAccount() {
						// Declining the bind finishes the login with the original info; choosing
						// to bind opens the bind page and does not call the callback here.
						callback.onSuccess(info);
					}

					@Override
					public void toBingAccount() {
						Intent intent = new Intent(activity, PagerActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(PageId.EXTRA_KEY_DEFAULT_PAGE, PageId.PAGE_ID_BIND_ACCOUNT);
						activity.startActivity(intent);
					}
					
				});
		bindDialog.show();
	}
	
	public static void queryRealNameStaus(OnQueryRealNameListener queryService) {
		// Any type other than TYPE_WOA, including -1 when no login info is cached, fails with code
		// -1.
		if (getAccountInfo().getLoginType() != LoginType.TYPE_WOA) {
			queryService.onFailure(-1, "第三方登录方式不支持实名认证");
		} else {
			Passport.queryRealNameStaus(activity, queryService, getAccountInfo().getUserName());
		}
	}
	
	
	/**
	 * Shared by setRealName and showRealNameAuthDialog; onFinish and onError read it and throw if
	 * neither has been called.
	 */
	private static RealNameCallback realNameCallback;
	
	public static void setRealName(String name, String idCard, RealNameCallback callback) {
		realNameCallback = callback;
		if (getAccountInfo().getLoginType() != LoginType.TYPE_WOA) {
			onError("第三方登录方式不支持实名认证");
		} else {
			WoaHelper.passportSetRealName(getLoginInfo().userName, getLoginInfo().gid, name, idCard, new IResult() {

				@Override
				public void onFailure(final int code, final String msg) {
					// This one code gets a fixed message; any other is passed on as "code|msg", so
					// 500 and "x" become "500|x".
					if (code == -10408721) {
						onError("身份信息有误，请重新填写");
					} else {
						onError(code+"|"+msg);
					}
				}

				@Override
				public void onSuccess() {
					// The cached flag is set before onFinish, so the callback already sees the
					// account as authenticated.
					getAccountInfo().setRealNameAuthenticated(true);
					onFinish();
				}
				
			});
		}
	}
	
	public static void showRealNameAuthDialog(final Activity activity, final RealNameCallback callback) {
		realNameCallback = callback;
		if (getAccountInfo().getLoginType() != LoginType.TYPE_WOA) {
			callback.onError("第三方登录方式不支持实名认证");
		} else {
			queryRealNameStaus(new OnQueryRealNameListener() {

				@Override
				public void onFailure(int code, final String msg) {
					// The same code as in setRealName opens the note dialog: continuing opens the
					// set-real-name page, and cancelling finishes through realNameCallback.
					if (code == -10408721) {
						RealNameNoteDialog realNameNoteDialog = new RealNameNoteDialog(
								activity, new RealNameNoteDialog.RealNameNoteDialogListener() {

							@Override
							public void changeToSetRealName() {
								Intent intent  = new Intent(activity, PagerActivity.class);
								intent.putExtra(PageId.EXTRA_KEY_DEFAULT_PAGE, PageId.PAGE_ID_SET_REAL_NAME);
								activity.startActivity(intent);
							}

							@Override
							public void cancel() {
								onFinish();
							}
						});
						realNameNoteDialog.showDialog();
					} else {
						callback.onError(code+"|"+msg);
					}
				}

				@Override
				public void onSuccess(String name, String idCard) {
					// The returned name and ID card are not stored; success only calls onFinish.
					callback.onFinish();
				}
				
			});
		}
	}
	
	public static void onFinish() {
		realNameCallback.onFinish();
	}
	
	public static void onError(String msg) {
		realNameCallback.onError(msg);
	}
	
	// 第三方登录
	private static ThirdLoginListener thirdLoginListener = new ThirdLoginListener() {
		
		@Override
		public void onLoginSuccess(int loginType, HttpLogin.Response response) {
			thirdCallback.onSuccess(response.toLoginInfo());
		}
		
		@Override
		public void onLoginCancel(int loginType) {
			thirdCallback.onFail(ERROR_LOGIN_CANCLE,ERROR_LOGIN_CANCLE_MSG);
		}
		
		@Override
		public void onLoginFailure(int loginType, int code, String mesg) {
			thirdCallback.onFail(ERROR_LOGIN_FAIL,ERROR_LOGIN_FAIL_MSG);
		}
	};
	
	/**
	 * Replaced by each qq/wx call; a second request before the first answers takes over its
	 * result.
	 */
	private static LoginCallback thirdCallback;
	/**
	 * QQ登录
	 */
	public static void qqLogin(LoginCallback callback) {
		thirdCallback = callback;
		// The login screens set the helper to themselves; the QQ app answers the game's activity.
		QQLoginHelper.init(activity);
		QQLoginHelper.login(thirdLoginListener);
	}
	
	/**
	 * 微信登录
	 */
	public static void wxLogin(LoginCallback callback) {
		thirdCallback = callback;
		WXLoginHelper.login(thirdLoginListener);
	}
	
	/**
	 * QQ自动登录
	 */
	public static void qqAutoLogin(LoginCallback callback) {
		thirdCallback = callback;
		QQLoginHelper.init(activity);
		QQLoginHelper.autoLogin(thirdLoginListener);
	}
	
	/**
	 * 微信自动登录
	 */
	public static void wxAutoLogin(LoginCallback callback) {
		thirdCallback = callback;
		WXLoginHelper.autoLogin(thirdLoginListener);
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ登录的请求码
		if (requestCode == 11101) {
			// Every other request code is dropped here.
			QQLoginHelper.notifyActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Passes results to the caller's callback on the activity's UI thread, and may show the
	 * mobile-bind dialog first.
	 */
	static class UiLoginCallback implements LoginCallback {
		LoginCallback callback;

		public UiLoginCallback(LoginCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(final LoginInfo info) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 检测绑定框
					if (getAccountInfo().getLoginType() == LoginType.TYPE_WOA
							&& !(getAccountInfo().isShowedMobileBind())
							&& !(getAccountInfo().isMobileBinded())) {
							showCheckBingDialog(activity, callback, info);
					} else {
						callback.onSuccess(info);
					}
				}
			});
		}

		@Override
		public void onFail(final int code, final String msg) {
			// Failures are also moved to the UI thread and are passed on unchanged.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onFail(code, msg);
				}
			});
		}
	}

}
