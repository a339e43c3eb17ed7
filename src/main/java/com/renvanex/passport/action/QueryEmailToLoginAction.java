/*
 * Asks about the login status of an email for an account. putReqData takes the email in datas[0],
 * passed through formatData, and the sndaId in datas[1]. areaId is added only when EntryInfo has a
 * non-empty one. onSuccess returns the reply's querySessionKey string as the message and throws
 * JSONException if it is missing.
 */
package com.renvanex.passport.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvanex.passport.entry.EntryInfo;
import com.renvanex.passport.util.SystemUtil;

import org.json.JSONObject;

/**
 * 邮箱登陆状态查询
 */
public class QueryEmailToLoginAction extends ActionSupport {

	private static final String TAG = "QueryEmailToLoginAction";

	public QueryEmailToLoginAction(Context context) {
		super(context, ACTION_ID_QUERY_EMAIL_TO_LOGIN);
	}

	@Override
	public void putReqData(Object... datas) {
		gContent.put("appId", EntryInfo.getAppId());
		if (!TextUtils.isEmpty(EntryInfo.getAreaId())) {
			gContent.put("areaId", EntryInfo.getAreaId());
		}
		gContent.put("clientIp", SystemUtil.getIpAddress());
		gContent.put("email", formatData(datas[0]));
		gContent.put("sndaId", String.valueOf(datas[1]));
		putBasicData(BASIC_DATA_MERCHANT_NAME);
	}

	@Override
	protected String getURL() {
		return HttpHelper.URL_QUERY_EMAIL_TO_LOGIN;
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		Log.i(TAG, "query email to login success");
		message = json.getString("querySessionKey");
	}

}
