/*
 * Requests an image captcha session, sending only the client IP and app id. onSuccess returns a
 * three-slot array: sessionKey, the isNeedValidateCode flag, and imgSrc, which is null when the
 * reply has none. A missing sessionKey or flag throws JSONException.
 */
package com.renvanex.passport.action;

import android.content.Context;

import com.renvanex.passport.entry.EntryInfo;
import com.renvanex.passport.util.SystemUtil;

import org.json.JSONObject;

public class ReqImageCaptchaAction extends ActionSupport {

	public ReqImageCaptchaAction(Context context) {
		super(context, ACTION_ID_REQ_IMAGE_CAPTCHA);
		this.ignoreSignature = true;
		this.resultKey = RESULT_KEY_STATUS;
	}

	@Override
	public void putReqData(Object... datas) {
		gContent.put("userIp", SystemUtil.getIpAddress());
		gContent.put("appId", EntryInfo.getAppId());
		putBasicData(BASIC_DATA_NONE);
	}

	@Override
	protected String getURL() {
		return HttpHelper.URL_REQ_IMAGE_CAPTCHA;
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		String sessionKey = json.getString("sessionKey");
		boolean isNeedValidateCode = json.getBoolean("isNeedValidateCode");
		String imgSrc = null;
		if (json.has("imgSrc")) {
			imgSrc = json.getString("imgSrc");
		}
		message = new Object[] { sessionKey, isNeedValidateCode, imgSrc };
	}

}
