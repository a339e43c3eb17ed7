/*
 * Builds a form-urlencoded query string from HttpParameters, encoding each key and value as UTF-8.
 */
package com.renvanex.tt.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpUtil {

	/**
	 * Form-urlencodes the parameters as "k1=v1&k2=v2" (UTF-8), in the order they were added.
	 */
	public static String encodeUrl(HttpParameters params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.mKeys.size(); i++) {
			// The separator comes before every pair but the first, so a=1 then b=2 gives a=1&b=2.
			if (i > 0) {
				sb.append('&');
			}
			try {
				sb.append(URLEncoder.encode(params.mKeys.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(params.mValues.get(i), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				TTLog.e("TTSDK", "encodeUrl " + e.getMessage());
			}
		}
		return sb.toString();
	}
}
