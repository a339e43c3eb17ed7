/*
 * Turns a feed API reply into a WeiboOperResult, giving null when the reply is null or not a JSON
 * object.
 */
package com.renvanex.tt.sns;

import com.renvanex.tt.sdk.util.TTLog;
import com.renvanex.tt.sns.SnsStruct.WeiboOperResult;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsJsonParse {

	public static WeiboOperResult parseResult(String str){

		if (str == null) {
			return null;
		}
		WeiboOperResult result = null;
		
		try {
			JSONObject root = new JSONObject(str);
			result = new WeiboOperResult();
			result.code = -1;
			// A missing code becomes -1, so it never matches a success code; a non-string data
			// value is returned as its JSON text.
			result.code = root.optInt("code", -1);
			result.data = root.optString("data");
			result.time = root.optInt("time");
		} catch (JSONException e) {
			TTLog.e("TTSDK",  "getWeiboList error " + e.getMessage());
		}
		
		return result;
	}
}
