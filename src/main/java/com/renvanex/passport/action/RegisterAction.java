/*
 * Registers an account in one of two modes chosen by datas[0]. Quick mode sends only the client IP
 * and app id. Normal mode also sends the user name, password, session key and an optional validate
 * code. The stored type then selects the endpoint in getURL and the reply fields in onSuccess, so
 * putReqData must run first.
 */
package com.renvanex.passport.action;

import android.content.Context;

import com.renvanex.passport.entry.EntryInfo;
import com.renvanex.passport.util.SystemUtil;

import org.json.JSONObject;

public class RegisterAction extends ActionSupport {

    public static final int TYPE_QUICK_REGISTER = 0;
    public static final int TYPE_NORMAL_REGISTER = 1;

    private int type;

    public RegisterAction(Context context) {
        super(context, ACTION_ID_REGISTER);
        this.resultKey = RESULT_KEY_STATUS;
    }

    @Override
    public void putReqData(Object... datas) {
        // datas[0] must be an Integer. For any other value no extra fields are added, getURL
        // returns null and onSuccess sets no message.
        type = (Integer) datas[0];
        switch (type) {
        case TYPE_QUICK_REGISTER:
            break;
        case TYPE_NORMAL_REGISTER:
            gContent.put("userName", formatData(datas[1]));
            gContent.put("password", formatData(datas[2]));
            gContent.put("sessionKey", String.valueOf(datas[3]));
            // Normal mode needs at least five entries; a null datas[4] leaves validateCode out of
            // the request.
            if (datas[4] != null) {
                gContent.put("validateCode", String.valueOf(datas[4]));
            }
            break;
        }
        gContent.put("userIp", SystemUtil.getIpAddress());
        gContent.put("appId", EntryInfo.getAppId());
        putBasicData(BASIC_DATA_NONE);
    }

    @Override
    protected String getURL() {
        String url = null;
        switch (type) {
        case TYPE_QUICK_REGISTER:
            url = HttpHelper.URL_QUICK_REGIST;
            break;
        case TYPE_NORMAL_REGISTER:
            url = HttpHelper.URL_NORMAL_REGIST;
            break;
        }
        return url;
    }

    @Override
    public void onSuccess(JSONObject json) throws Exception {
        // The message array depends on the mode. Quick gives {sndaId, bfAccount, password, ptId},
        // and normal gives {sndaId, username}. Any missing key throws JSONException.
        switch (type) {
        case TYPE_QUICK_REGISTER:
            String bfAccount = json.getString("bfAccount");
            String password = json.getString("password");
            String sndaId = json.getString("sndaId");
            String ptId = json.getString("ptId");
            message = new String[] { sndaId, bfAccount, password, ptId };
            break;
        case TYPE_NORMAL_REGISTER:
            String sndaId1 = json.getString("sndaId");
            String userName = json.getString("username");
            message = new String[] { sndaId1, userName };
            break;
        }
    }

}
