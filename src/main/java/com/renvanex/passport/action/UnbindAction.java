/*
 * Removes a bound mobile or email from an account, reusing BindAction's type field and typeKeys so
 * one request chooses its endpoint and log text by type.
 */
package com.renvanex.passport.action;

import android.content.Context;
import android.util.Log;

import com.renvanex.passport.entry.EntryInfo;
import com.renvanex.passport.util.SystemUtil;

import org.json.JSONObject;

/**
 * 解绑手机/邮箱
 */
public class UnbindAction extends BindAction {

	public UnbindAction(Context context) {
		super(context, ACTION_ID_UNBIND);
	}

	@Override
	public void putReqData(Object... datas) {
		// datas[0] must be a non-null Integer: null fails on unboxing and other types throw
		// ClassCastException. getURL reads this field, so putReqData has to run first.
		type = (Integer) datas[0];
		gContent.put("sndaId", String.valueOf(datas[1]));
		if (datas[2] != null) {
			gContent.put("comment", String.valueOf(datas[2]));
		}
		gContent.put("clientIp", SystemUtil.getIpAddress());
		gContent.put("appId", EntryInfo.getAppId());
		gContent.put("areaId", EntryInfo.getAreaId());
		putBasicData(BASIC_DATA_MERCHANT_NAME);
	}

	@Override
	protected String getURL() {
		// Any type other than TYPE_MOBILE selects the email endpoint.
		return (type == TYPE_MOBILE) ? "https://hps.passport.example/msc/info/unbindPhone"
				: "https://hps.passport.example/msc/info/unbindEmail";
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		Log.i(TAG, "unbind " + typeKeys[type] + " success");
	}
}
