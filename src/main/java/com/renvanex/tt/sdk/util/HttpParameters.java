package com.renvanex.tt.sdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered key/value pairs of an HTTP request; HttpUtil.encodeUrl writes them in the order added.
 */
public class HttpParameters {
	final List<String> mKeys = new ArrayList<String>();
	final List<String> mValues = new ArrayList<String>();

	public void add(String key, String value) {
		mKeys.add(key);
		mValues.add(value);
	}
}
