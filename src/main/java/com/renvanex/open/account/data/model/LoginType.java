package com.renvanex.open.account.data.model;

import android.text.TextUtils;

import com.renvanex.opensdk.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One login type as the login screens show it. It travels in intent extras, so it is
 * Serializable. AppConfig gives types as their numbers: "1" for the main account set type, and
 * "2,3" for the other types of the set.
 */
public class LoginType implements Serializable, com.renvanex.open.account.LoginType {

	private final int type;

	public LoginType(int type) {
		this.type = type;
	}

	public LoginType(String type) {
		this(Integer.parseInt(type.trim()));
	}

	public static LoginType newGuests() {
		return new LoginType(TYPE_GUESTS);
	}

	public static LoginType newQQ() {
		return new LoginType(TYPE_QQ);
	}

	public static LoginType newWX() {
		return new LoginType(TYPE_WX);
	}

	public static LoginType newActSet() {
		return new LoginType(TYPE_ACT_SET);
	}

	/**
	 * The types of a comma separated list; none for an empty or missing list.
	 */
	public static ArrayList<LoginType> newActSetInnerOthers(String others) {
		ArrayList<LoginType> types = new ArrayList<LoginType>();
		if (!TextUtils.isEmpty(others)) {
			for (String type : others.split(",")) {
				if (!TextUtils.isEmpty(type.trim())) {
					types.add(new LoginType(type));
				}
			}
		}
		return types;
	}

	public int getType() {
		return type;
	}

	public String getLoginName() {
		switch (type) {
			case TYPE_WOA:
				return "边锋通行证";
			case TYPE_CY:
				return "茶苑用户名";
			case TYPE_BF:
				return "边锋用户名";
			case TYPE_GUESTS:
				return "游客登录";
			case TYPE_QQ:
				return "QQ登录";
			case TYPE_WX:
				return "微信登录";
			default:
				return "账号登录";
		}
	}

	public int getIcon() {
		switch (type) {
			case TYPE_WOA:
				return R.drawable.account_ic_user_woa;
			case TYPE_CY:
				return R.drawable.account_ic_user_cy;
			case TYPE_BF:
				return R.drawable.account_ic_user_bf;
			case TYPE_GUESTS:
				return R.drawable.opensdk_logo_guests_selector;
			case TYPE_QQ:
				return R.drawable.opensdk_logo_qq_selector;
			case TYPE_WX:
				return R.drawable.opensdk_logo_wx_selector;
			default:
				return R.drawable.opensdk_logo_actset_selector;
		}
	}

	public boolean isWoa() {
		return type == TYPE_WOA;
	}

	public boolean isCY() {
		return type == TYPE_CY;
	}

	public boolean isBF() {
		return type == TYPE_BF;
	}

	public boolean isActSet() {
		return type == TYPE_ACT_SET;
	}

	public boolean isGuests() {
		return type == TYPE_GUESTS;
	}

	public boolean isQQ() {
		return type == TYPE_QQ;
	}

	public boolean isWX() {
		return type == TYPE_WX;
	}
}
