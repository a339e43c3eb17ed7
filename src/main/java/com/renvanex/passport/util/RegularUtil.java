/*
 * Checks email and mobile strings against whole-string regexes; null gives false, not an
 * exception.
 */
package com.renvanex.passport.util;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegularUtil {

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/** 是否邮箱地址 */
	public static boolean validateEmail(String input) {
		return input != null && EMAIL.matcher(input).matches();
	}

	/** 是否手机号码 */
	public static boolean validateMobile(String input) {
		return input != null && MOBILE.matcher(input).matches();
	}
}
