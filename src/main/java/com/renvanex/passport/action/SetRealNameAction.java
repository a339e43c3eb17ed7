/*
 * Submits a user's real-name details as a JSON POST body held in pContent rather than as gContent
 * parameters, and hands the server's full JSON reply back as the action's message.
 */
package com.renvanex.passport.action;

import android.content.Context;
import android.util.Log;

import com.renvanex.passport.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证真实姓名
 */
public class SetRealNameAction extends ActionSupport {

	private static final String TAG = "SetRealNameAction";

	public SetRealNameAction(Context context) {
		super(context, ACTION_ID_SET_REAL_NAME);
		// Set at construction so every request from this action is a POST carrying the JSON body.
		httpHelper.setMethod(HttpHelper.HTTP_METHOD_POST);
	}

	@Override
	public void putReqData(Object... datas) {
		try {
			JSONObject data = new JSONObject();
			data.put("UserName", formatData(datas[0]));
			data.put("UserSdid", formatData(datas[1]));
			data.put("RoleID", formatData(datas[2]));
			data.put("IDCard", formatData(datas[3]));
			data.put("IPAddr", SystemUtil.getIpAddress());
			JSONObject json = new JSONObject();
			// Body takes the form {"data": {UserName, UserSdid, RoleID, IDCard, IPAddr}}, with the
			// first four taken positionally from the caller.
			json.put("data",data);
			pContent = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getURL() {
		return "https://203.0.113.53:8081/index.php/v1/ext/Woa/setRealNameInfo";
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		Log.i(TAG, json.toString());
		message = json;
	}

}
