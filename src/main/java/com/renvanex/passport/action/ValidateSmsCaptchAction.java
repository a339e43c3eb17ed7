/*
 * Checks an SMS verification code against the session key ReqSmsCaptchaAction returns for the
 * mobile number, and on success passes that mobile number back as the message.
 */
package com.renvanex.passport.action;

import android.content.Context;

import com.renvanex.passport.entry.EntryInfo;
import com.renvanex.passport.util.SystemUtil;

import org.json.JSONObject;

/**
 * 响应验证短信验证码
 */
public class ValidateSmsCaptchAction extends ActionSupport {

	private String mobile;

	public ValidateSmsCaptchAction(Context context) {
		super(context, ACTION_ID_VALIDATE_SMS_CAPTCH);
	}

	@Override
	public void putReqData(Object... datas) {
		// Kept in a field because onSuccess returns it; putReqData must therefore run before a
		// success callback, or message is null.
		mobile = String.valueOf(datas[0]);
		gContent.put("vcode", formatData(datas[1]));
		gContent.put("smsSessionKey", ReqSmsCaptchaAction.getKey(mobile));
		gContent.put("appId", EntryInfo.getAppId());
		gContent.put("areaId", EntryInfo.getAreaId());
		gContent.put("clientIp", SystemUtil.getIpAddress());
		putBasicData(BASIC_DATA_MERCHANT_NAME);
	}

	@Override
	protected String getURL() {
		return "https://hps.passport.example/msc/info/validCode";
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		message = mobile;
	}

}
