/*
 * Requests an SMS code and remembers the returned smsSessionKey per input string in a static map.
 * QueryAccountAction later reads it back through getKey. putReqData decides whether the input is
 * sent as mobile or as loginAccount, and onSuccess stores the key under that same string.
 */
package com.renvanex.passport.action;

import android.content.Context;

import com.renvanex.passport.entry.EntryInfo;
import com.renvanex.passport.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ReqSmsCaptchaAction extends ActionSupport {

	/**
	 * Shared by all instances. Entries leave only through removeKey, so a later request for the
	 * same string replaces the earlier key.
	 */
	private static Map<String, String> keyMap = new HashMap<String, String>();

	public static String getKey(String mobile) {
		return keyMap.get(mobile);
	}

	public static void removeKey(String mobile) {
		keyMap.remove(mobile);
	}

	private String mobile;

	public ReqSmsCaptchaAction(Context context) {
		super(context, ACTION_ID_REQ_SMS_CAPTCHA);
	}

	@Override
	public void putReqData(Object... datas) {
		mobile = String.valueOf(datas[0]);
		// An 11-digit string starting with 1 counts as a mobile, for example 12345678901. A
		// non-null Boolean in datas[1] overrides that test.
		boolean isMobile = isMobile(mobile);
		if (datas.length > 1 && datas[1] != null) {
			isMobile = (Boolean) datas[1];
		}
		if (isMobile) {
			gContent.put("mobile", mobile);
		} else {
			gContent.put("loginAccount", mobile);
		}
		gContent.put("appId", EntryInfo.getAppId());
		gContent.put("areaId", EntryInfo.getAreaId());
		gContent.put("clientIp", SystemUtil.getIpAddress());
		gContent.put("businessId", "-303");
		putBasicData(BASIC_DATA_MERCHANT_NAME);
	}

	private boolean isMobile(String input) {
		Pattern pattern = Pattern
				.compile("^1\\d{10}$");
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	@Override
	protected String getURL() {
		return HttpHelper.URL_REQ_SMS_CAPTCHA;
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		message = json.getJSONObject("data").getString("smsSessionKey");
		// Keyed by the exact string from putReqData, so callers must look it up with the same
		// spelling.
		keyMap.put(mobile, (String) message);
	}
}
