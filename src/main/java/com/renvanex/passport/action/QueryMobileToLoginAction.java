/*
 * Mobile counterpart of the email login-status query. datas[0] is the mobile number, sent as
 * String.valueOf rather than through formatData, and datas[1] is the sndaId. areaId is included
 * only when non-empty. onSuccess yields the querySessionKey string and throws JSONException if the
 * reply lacks it.
 */
package com.renvanex.passport.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvanex.passport.entry.EntryInfo;
import com.renvanex.passport.util.SystemUtil;

import org.json.JSONObject;

/**
 * 手机登陆状态查询
 */
public class QueryMobileToLoginAction extends ActionSupport {
	private static final String TAG = "QueryMobileToLoginAction";

	public QueryMobileToLoginAction(Context context) {
		super(context, ACTION_ID_QUERY_MOBILE_TO_LOGIN);
	}

	@Override
	public void putReqData(Object... datas) {
		gContent.put("appId", EntryInfo.getAppId());
		if (!TextUtils.isEmpty(EntryInfo.getAreaId())) {
			gContent.put("areaId", EntryInfo.getAreaId());
		}
		gContent.put("clientIp", SystemUtil.getIpAddress());
		gContent.put("mobile", String.valueOf(datas[0]));
		gContent.put("sndaId", String.valueOf(datas[1]));
		putBasicData(BASIC_DATA_MERCHANT_NAME);
	}

	@Override
	protected String getURL() {
		return HttpHelper.URL_QUERY_MOBILE_TO_LOGIN;
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		Log.i(TAG, "query mobile to login success");
		message = json.getString("querySessionKey");
	}
}
