/*
 * Builds a signed GET request that binds a mobile number or an email to the account given by
 * sndaId. A type index picks both the parameter name and the URL. A mobile bind sends the SMS
 * session key for that number and removes it after success.
 */
package com.renvanex.passport.action;

import android.content.Context;
import android.util.Log;

import com.renvanex.passport.entry.EntryInfo;
import com.renvanex.passport.util.SystemUtil;

import org.json.JSONObject;

public class BindAction extends ActionSupport {

    protected static final String TAG = "ReqBindAction";

    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_EMAIL = 1;

    protected static final String[] typeKeys = new String[] {
        "mobile", "email"
    };

    protected String info;
    protected int type;

    public BindAction(Context context) {
        super(context, ACTION_ID_BIND);
    }

    protected BindAction(Context context, int actionId) {
        super(context, actionId);
    }

    @Override
    public void putReqData(Object... metas) {
        // metas are the type (0 for mobile, 1 for email), sndaId and the address; any other type
        // throws ArrayIndexOutOfBoundsException at the typeKeys lookup.
        type = (Integer) metas[0];
        gContent.put("sndaId", String.valueOf(metas[1]));
        info = String.valueOf(metas[2]);
        gContent.put(typeKeys[type], formatData(info));
        if (type == TYPE_MOBILE) {
            // The key is looked up with the raw, unencoded number, the same string onSuccess later
            // passes to removeKey.
            gContent.put("smsSessionKey", ReqSmsCaptchaAction.getKey(info));
        } else {
            gContent.put("emailSessionKey", "empty");
        }
        gContent.put("periodDays", "0");
        gContent.put("clientIp", SystemUtil.getIpAddress());
        gContent.put("appId", EntryInfo.getAppId());
        gContent.put("areaId", EntryInfo.getAreaId());
        putBasicData(BASIC_DATA_MERCHANT_NAME);
    }

    @Override
    protected String getURL() {
        // type is set only in putReqData and starts at 0, so putReqData must run before
        // actionStart, or an email bind goes to the mobile URL.
        return type == TYPE_MOBILE ? HttpHelper.URL_BIND_MOBILE
                : HttpHelper.URL_BIND_EMAIL;
    }

    @Override
    public void onSuccess(JSONObject json) throws Exception{
        Log.i(TAG, "bind " + typeKeys[type] + " success");
        if (type == TYPE_MOBILE) {
            ReqSmsCaptchaAction.removeKey(info);
        }
    }

}
