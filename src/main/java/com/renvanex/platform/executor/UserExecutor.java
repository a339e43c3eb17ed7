/*
 * Connects the account SDK's login and real-name APIs to a PlatformSdkListener. thirdLogin stores
 * the caller's listener and opens the login screen. A single shared LoginCallback handles results
 * from the plain, WeChat, QQ and auto-login paths: it records the user id and reports 102 with a
 * JSON of uid, session and ext on success, or 106, 107 or 105 on failure. callFunction runs the
 * superclass handling first, then dispatches the names it knows; real-name results go to the
 * inherited listener field with codes 0x321 to 0x324. isSupportFunction lists those names and
 * passes every other name to the superclass.
 */
package com.renvanex.platform.executor;

import com.renvanex.open.account.AccountApi;
import com.renvanex.open.account.AccountErrorInfo;
import com.renvanex.open.account.LoginCallback;
import com.renvanex.open.account.LoginInfo;
import com.renvanex.open.account.RealNameCallback;
import com.renvanex.passport.OnQueryRealNameListener;
import com.renvanex.platform.PlatformSdkListener;
import com.renvanex.platform.UserInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类负责调用第三方登录界面
 */
public class UserExecutor extends UserInterface {

	/**
	 * Receives login results; set by thirdLogin, or filled lazily from getLoginCallback() when a
	 * result arrives before any thirdLogin call.
	 */
	private PlatformSdkListener userListener;
	public static final int ACTION_RET_REALNAME_EXIT = 0x321;
	public static final int ACTION_RET_REALNAME_NOT_EXIT = 0x322;
	public static final int ACTION_RET_SET_REALNAME_SUCCESS = 0x323;
	public static final int ACTION_RET_SET_REALNAME_FAIL = 0x324;
	public static boolean isShowFloat = false;
	/**
	 * Written on each successful login and returned by getUserId, so it is null until the first
	 * success.
	 */
	protected String userId;

	/**
	 * Passed to login, wxLogin, qqLogin, wxAutoLogin and qqAutoLogin, so every login route reports
	 * the same codes and updates userId.
	 */
	private LoginCallback callback = new LoginCallback() {
		
		@Override
		public void onSuccess(LoginInfo info) {
			JSONObject json = new JSONObject();
			// userId is assigned before the puts, so it is kept even if a put throws; a
			// JSONException is only printed and 102 is still sent with whatever fields were added.
			try {
				userId = info.userId;
				json.put("uid", info.userId);
				json.put("session", info.session);
				json.put("ext", info.ext);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(userListener == null){
				userListener = getLoginCallback();
			}
			userListener.onCallBack(102, json.toString());
		}
		
		@Override
		public void onFail(int code, String msg) {
			if(userListener == null){
				userListener = getLoginCallback();
			}
			// Cancel maps to 106 and logged-out maps to 107; any other SDK error code falls
			// through to 105.
			if (code == AccountErrorInfo.ERROR_LOGIN_CANCLE) {
				userListener.onCallBack(106, msg);
			} else if (code == AccountErrorInfo.ERROR_LOGIN_OUT) {
				userListener.onCallBack(107, msg);
			} else {
				userListener.onCallBack(105, msg);
			}
		}
	};
	@Override
	public void thirdLogin(PlatformSdkListener listener) {
		userListener = listener;
		showLogin();
	}
	private void showLogin() {
		AccountApi.login(callback);
	}
	
	@Override
	public boolean isSupportFunction(String function) {
		boolean result = false;
		if ("logout".equals(function)) {
			result = true;
		} else if ("exit".equals(function)){
			// "exit" is supported only if "marketing_show_exit" is; that name matches no branch
			// here, so the recursive call ends in super.isSupportFunction.
			result = isSupportFunction("marketing_show_exit");
		} else if("queryRealNameStaus".equals(function)){  
			result = true;
		} else if("setRealName".equals(function)){
			result = true;
		} else if("showRealNameAuth".equals(function)){
			result = true;
		} else if("WXLogin".equals(function)){
			result = true;
		} else if("QQLogin".equals(function)){
			result = true;
		}else if("WXAutoLogin".equals(function)) {
			result = true;
		}else if("QQAutoLogin".equals(function)) {
			result = true;
		} else {
			result = super.isSupportFunction(function);
		}

		return result;
	}
	@Override
	public void callFunction(String function) {
		// Runs for every name, including names not handled below, so the superclass always sees
		// the call before this class acts on it.
		super.callFunction(function);
		if ("logout".equals(function)) {
			// Logout is reported straight away as code 107, the same code the login callback uses
			// for a logged-out error.
			listener.onCallBack(107, null);
		} else if ("exit".equals(function)){
			// The superclass has already received "exit"; this recursion passes
			// "marketing_show_exit" to it as well and matches no branch here.
			callFunction("marketing_show_exit");
		} else if("queryRealNameStaus".equals(function)){  
			AccountApi.queryRealNameStaus(new OnQueryRealNameListener() {
				
				@Override
				public void onSuccess(String tipsContent, String action) {
					// Both results are joined with "|", for example errorCode 5 and errorMsg "x"
					// become "5|x" under ACTION_RET_REALNAME_NOT_EXIT.
					listener.onCallBack(ACTION_RET_REALNAME_EXIT, tipsContent + "|" + action);	
				}
				
				@Override
				public void onFailure(int errorCode, String errorMsg) {
					listener.onCallBack(ACTION_RET_REALNAME_NOT_EXIT, errorCode + "|" + errorMsg);	
				}
			});
		} else if("showRealNameAuth".equals(function)){
			AccountApi.showRealNameAuthDialog(activity, new RealNameCallback() {
				
				@Override
				public void onFinish() {
					listener.onCallBack(ACTION_RET_SET_REALNAME_SUCCESS, null);
				}
				
				@Override
				public void onError(String message) {
					listener.onCallBack(ACTION_RET_SET_REALNAME_FAIL, message);
				}
			});
		} else if("WXLogin".equals(function)){
			// These four logins reuse the shared callback, so their results arrive as 102, 105,
			// 106 or 107 through userListener.
			AccountApi.wxLogin(callback);
		} else if("QQLogin".equals(function)){
			AccountApi.qqLogin(callback);
		} else if("WXAutoLogin".equals(function)) {
			AccountApi.wxAutoLogin(callback);
		} else if("QQAutoLogin".equals(function)) {
			AccountApi.qqAutoLogin(callback);
		}
	}
	
	@Override
	public void callFunction(String function, String[] param) {
		super.callFunction(function, param);
		// param must hold at least the name at index 0 and the id at index 1; its results share
		// the success and fail codes used by showRealNameAuth.
		if("setRealName".equals(function)){
			String name = param[0];
			String id = param[1];
			AccountApi.setRealName(name, id, new RealNameCallback() {
				
				@Override
				public void onFinish() {
					listener.onCallBack(ACTION_RET_SET_REALNAME_SUCCESS, null);
				}
				
				@Override
				public void onError(String message) {
					listener.onCallBack(ACTION_RET_SET_REALNAME_FAIL, message);
				}
			});
		}
	}

    @Override
    public Object getExt() {
        return null;
    }

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public void release() {
		super.release();
	}

}
