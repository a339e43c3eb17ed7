package com.renvanex.tt.sdk.module;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TTMessageAct
{
    public static boolean send(Context context, String strPacketName, String strAction, int nAppId, Bundle bundle) {
        if (context == null ||
            strPacketName == null || strPacketName.length() == 0 ||
            strAction == null || strAction.length() == 0)
        {
            return false;
        }

        Intent intent = new Intent();
        intent.setClassName(strPacketName, strAction);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("_ttmessage_appid", nAppId);

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean sendToTT(Context context, String strPacketName, int nAppId, Bundle bundle) {
        return send(context, strPacketName, "com.snda.tt.sdk.ui.TTEntryActivity", nAppId, bundle);
    }
}
