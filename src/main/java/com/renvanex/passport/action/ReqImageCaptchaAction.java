package com.renvanex.passport.action;

import android.content.Context;

import com.renvanex.passport.entry.EntryInfo;
import com.renvanex.passport.util.SystemUtil;

import org.json.JSONObject;

public class ReqImageCaptchaAction extends ActionSupport {

	public ReqImageCaptchaAction(Context context) {
		super(context, 12);
		this.ignoreSignature = true;
		this.resultKey = 1;
	}

	@Override
	public void putReqData(Object... datas) {
		gContent.put("userIp", SystemUtil.getIpAddress());
		gContent.put("appId", EntryInfo.getAppId());
		putBasicData(0);
	}

	@Override
	protected String getURL() {
		return HttpHelper.URL_REQ_IMAGE_CAPTCHA;
	}

	@Override
	public void onSuccess(JSONObject obj) throws Exception {
		String sessionKey = obj.getString("sessionKey");
		boolean isNeedValidateCode = obj.getBoolean("isNeedValidateCode");
		String imgSrc = null;
		if (obj.has("imgSrc")) {
			imgSrc = obj.getString("imgSrc");
		}
		meesage = new Object[] { sessionKey, isNeedValidateCode, imgSrc };
	}

}
