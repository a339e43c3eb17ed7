/*
 * Reads two network facts: the first non-loopback IPv4 address over all interfaces, and the
 * system's default HTTP proxy as an HttpHost.
 */
package com.renvanex.passport.util;

import android.content.Context;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.apache.http.HttpHost;

/**
 * 设备信息
 */
public class SystemUtil {

	/** 本机的IPv4地址(非回环), 没有时返回空串 */
	public static String getIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface
					.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni
						.getInetAddresses())) {
					if (!address.isLoopbackAddress()
							&& address instanceof Inet4Address) {
						// The first match in enumeration order wins; on a device with several
						// interfaces, that order decides the result.
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no address qualifies or enumeration throws; both cases give an empty
		// string, not null.
		return "";
	}

	/** 设备设置的http代理, 没有时返回null */
	@SuppressWarnings("deprecation")
	public static HttpHost getProxy(Context context) {
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		// A missing host, or a port of zero or less, counts as no proxy.
		if (TextUtils.isEmpty(host) || port <= 0) {
			return null;
		}
		return new HttpHost(host, port);
	}
}
