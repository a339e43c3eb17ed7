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
		super(context, 15);
		this.resultKey = 0;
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
		putBasicData(2);
	}

	@Override
	protected String getURL() {
		return HttpHelper.URL_MODIFY_PWD;
	}

	@Override
	public void onSuccess(JSONObject src) throws Exception {
		Log.i(TAG, "modify password success");
	}
}
