/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex, two digits per byte.
 */
package com.renvanex.passport.util;

import java.security.MessageDigest;

/**
 * 加密工具
 */
public class SecurityUtil {

	/** 字符串的md5值(32位小写十六进制), 出错时返回null */
	public static String md5(String src) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(src.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps a negative byte into 0-255, so -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
