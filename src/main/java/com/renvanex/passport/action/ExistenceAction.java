/*
 * Checks whether an account name is already taken. putReqData keeps the raw input and queues it
 * under "username". getURL then picks the email, mobile or username endpoint from that same stored
 * input, so putReqData must run first. onSuccess returns the "existing" flag together with any
 * "recommendNames".
 */
package com.renvanex.passport.action;

import android.content.Context;

import com.renvanex.passport.util.RegularUtil;

import org.json.JSONObject;

public class ExistenceAction extends ActionSupport{
	
	private String input;

	public ExistenceAction(Context context) {
		super(context, ACTION_ID_EXISTENCE);
		this.ignoreSignature = true;
		this.resultKey = RESULT_KEY_STATUS;
	}

	@Override
	public void putReqData(Object... datas) {
		this.input = String.valueOf(datas[0]);
		gContent.put("username", formatData(this.input));
		putBasicData(BASIC_DATA_NONE);
	}

	@Override
	protected String getURL() {
		String url;
		// Email is tested before mobile, so input that is neither goes to the username endpoint.
		if (RegularUtil.validateEmail(this.input)) {
			url = HttpHelper.URL_EXISTENCE_EMAIL;
		} else if (RegularUtil.validateMobile(this.input)) {
			url = HttpHelper.URL_EXISTENCE_MOBILE;
		} else {
			url = HttpHelper.URL_EXISTENCE_USERNAME;
		}
		return url;
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		boolean existing = json.getBoolean("existing");
		String names = null;
		if (json.has("recommendNames")) {
			names = json.getString("recommendNames");
		}
		// Slot 0 is the Boolean flag and slot 1 the suggestion string, or null when the reply has
		// no recommendNames.
		message = new Object[] { existing, names };
	}

}
