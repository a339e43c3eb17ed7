/*
 * Mutable holder for one remembered login (account, password and login type code), written and
 * parsed by LoginModel.
 */
package com.renvanex.open.account.data.model;

public class LoginRecord {
	public String account;
	public String password;
	public int loginType;

	public LoginRecord(String account, String password, int loginType) {
		this.account = account;
		this.password = password;
		this.loginType = loginType;
	}
}
