/*
 * Exchanges a login ticket for the user's account details: putReqData sends the ticket, a security
 * level and a fixed protocol version, and onSuccess turns the reply into a UserInfo that becomes
 * the action's message.
 */
package com.renvanex.passport.action;

import android.content.Context;

import com.renvanex.passport.UserInfo;
import com.renvanex.passport.entry.EntryInfo;

import org.json.JSONObject;

public class ValidateLoginResultAction extends ActionSupport {

	private static final int PROTOCOL_VERSION = 21;

	public ValidateLoginResultAction(Context context) {
		super(context, ACTION_ID_VALIDATE_LOGIN_RESULT);
	}

	@Override
	public void putReqData(Object... datas) {
		gContent.put("ticket", String.valueOf(datas[0]));
		gContent.put("customSecurityLevel", String.valueOf(datas[1]));
		// Sent as the string "21" on every request.
		gContent.put("version", String.valueOf(PROTOCOL_VERSION));
		gContent.put("appId", EntryInfo.getAppId());
		gContent.put("areaId", EntryInfo.getAreaId());
		putBasicData(BASIC_DATA_OSAP_USER);
	}

	@Override
	protected String getURL() {
		return "https://hps.passport.example/cas/validate.signature";
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		// Each getString or getInt throws JSONException when its key is absent, so a reply missing
		// any of these nine fields fails before message is set.
		String sndaId = json.getString("sndaId");
		String displayAccount = json.getString("displayAccount");
		String inputUserId = json.getString("inputUserId");
		int userIdType = json.getInt("userIdType");
		int ekeyBindFlag = json.getInt("ekeyBindFlag");
		int ecardBindFlag = json.getInt("ecardBindFlag");
		int loginType = json.getInt("loginType");
		int emailBindFlag = json.getInt("emailBindFlag");
		int mobileBindFlag = json.getInt("mobileBindFlag");
		UserInfo userInfo = new UserInfo();
		userInfo.setSndaId(sndaId);
		userInfo.setDisplayAccount(displayAccount);
		userInfo.setInputUserId(inputUserId);
		userInfo.setUserIdType(userIdType);
		userInfo.setLoginType(loginType);
		// Bind flags are true only for exactly 1; 0, 2 or any other value reads as not bound.
		userInfo.setBindedEcard(ecardBindFlag == 1);
		userInfo.setBindedEkey(ekeyBindFlag == 1);
		userInfo.setBindedEmail(emailBindFlag == 1);
		userInfo.setBindedMobile(mobileBindFlag == 1);
		message = userInfo;
	}

}
