/*
 * Fetches the mobile or email binding of an account and turns it into a SecurityInfo. putReqData
 * records the binding type from datas[0] and the sndaId from datas[1]. getURL and onSuccess both
 * branch on that type, so it must be set before either runs. The reply's p-prefixed fields fill
 * the binded element and its v-prefixed fields fill the binging element.
 */
package com.renvanex.passport.action;

import android.content.Context;

import com.renvanex.passport.SecurityInfo;

import org.json.JSONObject;

public class QueryBindedAction extends BindAction {

	private String sndaId;

	public QueryBindedAction(Context context) {
		super(context, ACTION_ID_QUERY_BINDED);
	}

	@Override
	public void putReqData(Object... datas) {
		// datas[0] must be an Integer. Any value other than TYPE_MOBILE is treated as email by
		// both getURL and onSuccess.
		this.type = (Integer) datas[0];
		this.sndaId = String.valueOf(datas[1]);
		gContent.put("sndaId", sndaId);
		putBasicData(BASIC_DATA_MERCHANT_NAME);
	}

	@Override
	protected String getURL() {
		return type == TYPE_MOBILE ? HttpHelper.URL_QUERY_BINDED_MOBILE
				: HttpHelper.URL_QUERY_BINDED_EMAIL;
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		JSONObject data = json.getJSONObject("data");
		// A missing pphone/pemail key means nothing is bound, and the result carries only the
		// sndaId with both elements null.
		if (!data.has(type == TYPE_MOBILE ? "pphone" : "pemail")) {// 未绑定
			SecurityInfo info = new SecurityInfo();
			info.setSndaId(sndaId);
			info.setBindedElement(null);
			info.setBingingElement(null);
			message = info;
		} else {
			// Once the key exists, every field below is read with getString, which throws
			// JSONException if any one of them is absent.
			String pTarget = data.getString(type == TYPE_MOBILE ? "pphone"
					: "pemail");
			String pFromID = data.getString("pfromId");
			String pVerifyType = data.getString("pverifyType");
			String pValidateTime = data.getString("pvaliDateTime");
			String pEffectTime = data.getString("peffectTime");
			String pLastUpdateIP = data.getString("plastUpdateIp");
			SecurityInfo.Element pElement = new SecurityInfo.Element();
			pElement.setTarget(pTarget);
			pElement.setFromID(pFromID);
			pElement.setVerifyType(pVerifyType);
			pElement.setValidateTime(pValidateTime);
			pElement.setEffectTime(pEffectTime);
			pElement.setLastUpdateIP(pLastUpdateIP);

			String vTarget = data.getString(type == TYPE_MOBILE ? "vphone"
					: "vemail");
			String vFromID = data.getString("vfromId");
			String vVerifyType = data.getString("vverifyType");
			String vValidateTime = data.getString("vvalidateTime");
			String vEffectTime = data.getString("veffectTime");
			String vLastUpdateIP = data.getString("vlastUpdateIp");
			SecurityInfo.Element vElement = new SecurityInfo.Element();
			vElement.setTarget(vTarget);
			vElement.setFromID(vFromID);
			vElement.setVerifyType(vVerifyType);
			vElement.setValidateTime(vValidateTime);
			vElement.setEffectTime(vEffectTime);
			vElement.setLastUpdateIP(vLastUpdateIP);

			SecurityInfo info = new SecurityInfo();
			info.setSndaId(sndaId);
			info.setBindedElement(pElement);
			info.setBingingElement(vElement);
			message = info;
		}
	}
}
