/*
 * Debug-log switch; it starts false and is read through isDebug.
 */
package com.renvanex.passport.entry;

/**
 * 通行证配置
 */
public class PassportConfig {

	private static boolean debug = false;

	/** 是否输出调试日志 */
	public static boolean isDebug() {
		return debug;
	}
}
