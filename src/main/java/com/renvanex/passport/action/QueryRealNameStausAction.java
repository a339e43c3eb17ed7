/*
 * Queries real-name verification details by POST. putReqData builds a JSON object that wraps
 * appid, UserName, IPAddr and area_id under "data", and stores its text in pContent instead of
 * filling gContent. onSuccess splits the reply's data.Content on '|'. For example, "a|b|c" gives
 * three strings, while a missing Content gives one empty string.
 */
package com.renvanex.passport.action;

import android.content.Context;

import com.renvanex.passport.entry.EntryInfo;
import com.renvanex.passport.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询实名认证信息
 * 
 */
public class QueryRealNameStausAction extends ActionSupport {

	public QueryRealNameStausAction(Context context) {
		super(context, ACTION_ID_QUERY_REAL_NAME);
		this.httpHelper.setMethod(HttpHelper.HTTP_METHOD_POST);
	}

	@Override
	public void putReqData(Object... datas) {
		try {
			JSONObject data = new JSONObject();
			data.put("appid", formatData(datas[0]));
			data.put("UserName", formatData(datas[1]));
			data.put("IPAddr", SystemUtil.getIpAddress());
			data.put("area_id", EntryInfo.getAreaId());

			JSONObject json = new JSONObject();
			json.put("data", data);
			pContent = json.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected String getURL() {
		return HttpHelper.URL_QUERY_REAL_NAME;
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		String content = data.optString("Content");
		message = content.split("\\|");
	}

}
