package com.renvanex.open.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen scale and the input rules of the account pages:
 * phone number 11 digits starting with 1; account 6 to 16 letters, digits or underscores,
 * starting with a letter; password 6 to 16 letters or digits; SMS code 6 digits; real name 2 to
 * 15 Chinese characters (a middle dot allowed); identity number 15 digits, or 17 digits and a
 * digit or X.
 */
public class ToolUtils {

	/**
	 * The scale that fits a layout designed for designWidth x designHeight (dp) to this screen:
	 * the smaller of the two ratios.
	 */
	public static float initScale(Activity activity, int designWidth, int designHeight) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		float scaleWidth = dm.widthPixels / dm.density / designWidth;
		float scaleHeight = dm.heightPixels / dm.density / designHeight;
		return Math.min(scaleWidth, scaleHeight);
	}

	public static boolean isValidPhoneNumber(String phoneNumber) {
		return phoneNumber != null && phoneNumber.matches("1\\d{10}");
	}

	public static boolean isValidAccount(String account) {
		return account != null && account.matches("[a-zA-Z]\\w{5,15}");
	}

	public static boolean isValidPassword(String password) {
		return password != null && password.matches("[a-zA-Z0-9]{6,16}");
	}

	public static boolean isValidVCode(String vCode) {
		return vCode != null && vCode.matches("\\d{6}");
	}

	public static boolean isRealName(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5·]{2,15}");
	}

	public static boolean isIDCard(String idCard) {
		return idCard != null && idCard.matches("\\d{15}|\\d{17}[\\dXx]");
	}
}
