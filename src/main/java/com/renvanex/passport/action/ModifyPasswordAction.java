/*
 * Sends a password change request. putReqData expects datas in the order username, old password,
 * new password, and only the two passwords pass through formatData. isAsynUnbind and
 * isAsyncSendNotify are fixed to "0". onSuccess only logs and leaves message unset.
 */
package com.renvanex.passport.action;

import android.content.Context;
import android.util.Log;

import com.renvanex.passport.entry.EntryInfo;
import com.renvanex.passport.util.SystemUtil;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPasswordAction extends ActionSupport {

	private static final String TAG = "ModifyPasswordAction";

	public ModifyPasswordAction(Context context) {
		super(context, ACTION_ID_MODIFY_PASSWORD);
		this.resultKey = RESULT_KEY_RETURN_CODE;
	}

	@Override
	public void putReqData(Object... datas) {
		gContent.put("username", String.valueOf(datas[0]));
		gContent.put("appId", EntryInfo.getAppId());
		gContent.put("oldPwd", formatData(datas[1]));
		gContent.put("newPwd", formatData(datas[2]));
		gContent.put("clientIp", SystemUtil.getIpAddress());
		gContent.put("isAsynUnbind", "0");
		gContent.put("isAsyncSendNotify", "0");
		putBasicData(BASIC_DATA_MERCHANT_NAME);
	}

	@Override
	protected String getURL() {
		return HttpHelper.URL_MODIFY_PWD;
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		Log.i(TAG, "modify password success");
	}
}
