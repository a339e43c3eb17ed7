/*
 * Launches an activity in another app by explicit package and class name, attaching the caller's
 * extras plus the app id. sendToTT is the shortcut that targets the TT entry activity.
 */
package com.renvanex.tt.sdk.module;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvanex.tt.sdk.openapi.TTSDKConstants;

public class TTMessageAct
{
    public static boolean send(Context context, String strPacketName, String strAction, int nAppId, Bundle bundle) {
        // A null context, or a null or empty package or class name, returns false before anything
        // is built or started.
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
        // The app id is put after the bundle, so it overrides any value the bundle holds under the
        // same key.
        intent.putExtra(TTSDKConstants.EXTRA_INT_APPID, nAppId);

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean sendToTT(Context context, String strPacketName, int nAppId, Bundle bundle) {
        return send(context, strPacketName, TTSDKConstants.TT_ENTRY_ACTIVITY, nAppId, bundle);
    }
}
