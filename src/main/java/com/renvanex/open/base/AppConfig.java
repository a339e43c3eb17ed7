package com.renvanex.open.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvanex.open.account.LoginType;

/**
 * The SDK's settings from the manifest's meta-data:
 * OPENSDK_ACTSET_MAIN the main login type of the account set (a LoginType number, default 1),
 * OPENSDK_ACTSET_OTHERS the set's other types ("2,3"), OPENSDK_QQ_APPID and OPENSDK_WX_APPID
 * (QQ and WeChat login are offered only when set), OPENSDK_QUICK_LOGIN the guest login's type
 * (1 WOA quick registration, the default, or 2 CY).
 */
public class AppConfig {

	private static String actsetMain;
	private static String actsetOthers;
	private static String qqAppId;
	private static String wxAppId;
	private static String quickLogin;

	public static void init(Context context) {
		Bundle metaData = null;
		try {
			metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		actsetMain = getValue(metaData, "OPENSDK_ACTSET_MAIN", String.valueOf(LoginType.TYPE_WOA));
		actsetOthers = getValue(metaData, "OPENSDK_ACTSET_OTHERS", null);
		qqAppId = getValue(metaData, "OPENSDK_QQ_APPID", null);
		wxAppId = getValue(metaData, "OPENSDK_WX_APPID", null);
		quickLogin = getValue(metaData, "OPENSDK_QUICK_LOGIN", String.valueOf(LoginType.TYPE_WOA));
	}

	private static String getValue(Bundle metaData, String key, String defaultValue) {
		return metaData != null && metaData.containsKey(key) ? String.valueOf(metaData.get(key)) : defaultValue;
	}

	public static String getActsetMain() {
		return actsetMain;
	}

	public static String getActsetOthers() {
		return actsetOthers;
	}

	public static String getQQAppId() {
		return qqAppId;
	}

	public static String getWxAppId() {
		return wxAppId;
	}

	public static boolean isWoaQuickLogin() {
		return String.valueOf(LoginType.TYPE_WOA).equals(quickLogin);
	}

	public static boolean isCyQuickLogin() {
		return String.valueOf(LoginType.TYPE_CY).equals(quickLogin);
	}
}
