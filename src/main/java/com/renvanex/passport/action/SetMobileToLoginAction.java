/*
 * Builds the request that binds a mobile number as the login account, with the same parameter
 * order as the email variant but sending the SMS session key; success produces only a log line and
 * no message.
 */
package com.renvanex.passport.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvanex.passport.entry.EntryInfo;
import com.renvanex.passport.util.SystemUtil;

import org.json.JSONObject;

public class SetMobileToLoginAction extends ActionSupport {

	private static final String TAG = "SetMobileToLoginAction";

	public SetMobileToLoginAction(Context context) {
		super(context, ACTION_ID_SET_MOBILE_TO_LOGIN);
	}

	@Override
	public void putReqData(Object... datas) {
		gContent.put("appId", EntryInfo.getAppId());
		// areaId is left out rather than sent empty, which happens when EntryInfo.init has not run
		// or failed.
		if (!TextUtils.isEmpty(EntryInfo.getAreaId())) {
			gContent.put("areaId", EntryInfo.getAreaId());
		}
		gContent.put("clientIp", SystemUtil.getIpAddress());
		// A null argument becomes the literal string "null" through String.valueOf.
		gContent.put("mobile", String.valueOf(datas[0]));
		gContent.put("sndaId", String.valueOf(datas[1]));
		gContent.put("querySessionKey", String.valueOf(datas[2]));
		gContent.put("smsSessionKey", String.valueOf(datas[3]));
		putBasicData(BASIC_DATA_MERCHANT_NAME);
	}

	@Override
	protected String getURL() {
		return "https://hps.passport.example/msc/user/bindLoginPhone";
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		Log.i(TAG, "set mobile to login success");
	}

}
