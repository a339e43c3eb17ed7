/*
 * Looks up the account names tied to a mobile number. putReqData pairs the number with the
 * smsSessionKey that ReqSmsCaptchaAction stored for it, so that action must have succeeded for the
 * same number string first. onSuccess copies the data.bfAccount array into a List<String> used as
 * the message.
 */
package com.renvanex.passport.action;

import android.content.Context;

import com.renvanex.passport.entry.EntryInfo;
import com.renvanex.passport.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询通行证
 */
public class QueryAccountAction extends ActionSupport {

	public QueryAccountAction(Context context) {
		super(context, ACTION_ID_QUERY_ACCOUNT);
	}

	@Override
	public void putReqData(Object... datas) {
		String mobile = String.valueOf(datas[0]);
		gContent.put("mobile", mobile);
		// getKey returns null when no SMS key was stored for this exact string.
		gContent.put("smsSessionKey", ReqSmsCaptchaAction.getKey(mobile));
		gContent.put("appId", EntryInfo.getAppId());
		gContent.put("areaId", EntryInfo.getAreaId());
		gContent.put("clientIp", SystemUtil.getIpAddress());
		putBasicData(BASIC_DATA_MERCHANT_NAME);
	}

	@Override
	protected String getURL() {
		return HttpHelper.URL_QUERY_ACCOUNT;
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		JSONObject data = json.getJSONObject("data");
		JSONArray names = data.getJSONArray("bfAccount");
		List<String> accounts = new ArrayList<String>();
		int len = names.length();
		// An empty bfAccount array yields an empty list, not null.
		for (int i = 0; i < len; i++) {
			accounts.add(names.getString(i));
		}
		message = accounts;
	}
}
