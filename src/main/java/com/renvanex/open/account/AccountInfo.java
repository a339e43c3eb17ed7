/*
 * Holds one login session's state: the LoginInfo plus flags for mobile binding, real-name status
 * and whether each was checked or prompted. The getters derive the user name, IDs and login type
 * from LoginInfo and return null or -1 when none is set. AccountApi keeps one instance in the
 * application cache and swaps in a new one on each login.
 */
package com.renvanex.open.account;

import android.text.TextUtils;

/**
 * 账户信息
 */
public class AccountInfo {
	private LoginInfo loginInfo;
	/**
	 * Set when the bind dialog is shown, so it is offered at most once per instance.
	 */
	private boolean showedMobileBind;
	private boolean mobileBinded;
	private boolean realNameAuthenticated;
	private boolean checkedMobileBinded;
	private boolean checkedRealNameAuthenticated;

	public boolean isShowedMobileBind() {
		return showedMobileBind;
	}

	public void setShowedMobileBind(boolean showedMobileBind) {
		this.showedMobileBind = showedMobileBind;
	}

	public boolean isRealNameAuthenticated() {
		return realNameAuthenticated;
	}

	public void setRealNameAuthenticated(boolean realNameAuthenticated) {
		this.realNameAuthenticated = realNameAuthenticated;
	}

	public boolean isMobileBinded() {
		return mobileBinded;
	}

	public void setMobileBinded(boolean mobileBinded) {
		this.mobileBinded = mobileBinded;
	}

	public void setLoginInfo(LoginInfo info) {
		this.loginInfo = info;
	}

	public void setLoginInfo(LoginInfo info, int loginType) {
		this.loginInfo = info;
		// Writes the type into the given object, so info must not be null and the caller's copy
		// changes too.
		loginInfo.loginType = loginType;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public String getUserName() {
		// Returns userName unless it is null or empty; "" falls back to userId.
		if (loginInfo == null) {
			return null;
		} else if (!TextUtils.isEmpty(loginInfo.userName)) {
			return loginInfo.userName;
		} else {
			return loginInfo.userId;
		}
	}

	public String getSndaId() {
		// Null when either the login info or its woaInfo is missing.
		return loginInfo == null || loginInfo.woaInfo == null ? null
				: loginInfo.woaInfo.sndaId;
	}

	/**
	 * 第三方Id
	 */
	public String getThirdUid() {
		return loginInfo == null ? null : loginInfo.gid;
	}
	
	public int getLoginType() {
		// -1 means no login info; it matches no LoginType constant, which run from 0 to 6.
		return loginInfo == null ? -1 : loginInfo.loginType;
	}
	
	public boolean isCheckedMobileBinded() {
		return checkedMobileBinded;
	}

	public void setCheckedMobileBinded(boolean checkedMobileBinded) {
		this.checkedMobileBinded = checkedMobileBinded;
	}

	public boolean isCheckedRealNameAuthenticated() {
		return checkedRealNameAuthenticated;
	}

	public void setCheckedRealNameAuthenticated(boolean checkedRealNameAuthenticated) {
		this.checkedRealNameAuthenticated = checkedRealNameAuthenticated;
	}
	
}
