/*
 * Mutable holder for a verified login's user: id, display account, the account as typed, numeric
 * id and login types, and four binding flags, each set through its own setter.
 */
package com.renvanex.passport;

/**
 * 校验登录结果得到的用户信息
 */
public class UserInfo {

	private String sndaId;
	private String displayAccount;
	private String inputUserId;
	/**
	 * userIdType and loginType are raw ints; nothing in this class gives their values a meaning.
	 */
	private int userIdType;
	private int loginType;
	/**
	 * The four binding flags stay false until a setter changes them.
	 */
	private boolean bindedEcard;
	private boolean bindedEkey;
	private boolean bindedEmail;
	private boolean bindedMobile;

	public void setSndaId(String sndaId) {
		this.sndaId = sndaId;
	}

	public void setDisplayAccount(String displayAccount) {
		this.displayAccount = displayAccount;
	}

	public void setInputUserId(String inputUserId) {
		this.inputUserId = inputUserId;
	}

	public void setUserIdType(int userIdType) {
		this.userIdType = userIdType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setBindedEcard(boolean bindedEcard) {
		this.bindedEcard = bindedEcard;
	}

	public void setBindedEkey(boolean bindedEkey) {
		this.bindedEkey = bindedEkey;
	}

	public void setBindedEmail(boolean bindedEmail) {
		this.bindedEmail = bindedEmail;
	}

	public void setBindedMobile(boolean bindedMobile) {
		this.bindedMobile = bindedMobile;
	}
}
