/*
 * Receives the SDK's token and error broadcasts and hands each result to the callback waiting for
 * it, taken from a map shared with its owner and keyed by the matching service action. Each
 * callback is removed before it is called. A forced-token timeout instead passes the same callback
 * back into getToken. Delivered results store the user id and token in TTGameInfo, while error
 * broadcasts reset both to zero.
 */
package com.renvanex.tt.sdk.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvanex.tt.sdk.openapi.TTApiFactory;
import com.renvanex.tt.sdk.openapi.TTSDKConstants;
import com.renvanex.tt.sdk.openapi.TTSdkCallback;

import java.util.HashMap;

public class TTSDKReceiver extends BroadcastReceiver{
    
    private HashMap<String,TTSdkCallback> callbacks;
    /**
     * Caps forced-token retries after timeouts at six.
     */
    private final int TIMEOUT_TRY_COUNT = 6;
    /**
     * Counts timeout retries across broadcasts and is reset to zero once a forced-token result is
     * delivered.
     */
    private int m_nTokenForceTryCount = 0;
    
    public TTSDKReceiver(HashMap<String,TTSdkCallback> callbacks){
        this.callbacks=callbacks;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        TTSdkCallback callBack;
        if (intent.getAction().equals(TTSDKConstants.ACTION_BROADCAST_GET_TOKEN)) {
            // Removing rather than reading means a repeated broadcast for this action is ignored
            // unless a new callback was put in meanwhile.
            callBack = callbacks.remove(TTSDKConstants.ACTION_SERVICE_GET_TOKEN);
            if (callBack != null) {
                // Missing extras default to 0, the same value TTGameInfo.checkArgs treats as
                // unset.
                long uUserId = intent.getLongExtra(TTSDKConstants.KEY_USERID, 0);
                long uToken = intent.getLongExtra(TTSDKConstants.KEY_TOKEN, 0);
                TTGameInfo.setUserId(uUserId);
                TTGameInfo.setToken(uToken);
                callBack.callBack(intent.getIntExtra(TTSDKConstants.KEY_ERR_CODE, 0), uToken, uUserId);
            }
        }else if(intent.getAction().equals(TTSDKConstants.ACTION_BROADCAST_GET_TOKENFORCE)) {
            callBack = callbacks.remove(TTSDKConstants.ACTION_SERVICE_GET_TOKENFORCE);
            if (callBack != null) {
                int nRetCode = intent.getIntExtra(TTSDKConstants.KEY_ERR_CODE, 0);
                // a timeout is retried a limited number of times
                if (nRetCode == TTSDKConstants.TT_COMM_ERR.ERR_TIME_OUT && m_nTokenForceTryCount < TIMEOUT_TRY_COUNT) {
                    m_nTokenForceTryCount++;
                    TTApiFactory.getTTAPI().getToken(callBack);
                    return;
                }

                m_nTokenForceTryCount = 0;
                long uUserId = intent.getLongExtra(TTSDKConstants.KEY_USERID, 0);
                long uToken = intent.getLongExtra(TTSDKConstants.KEY_TOKEN, 0);
                TTGameInfo.setUserId(uUserId);
                TTGameInfo.setToken(uToken);
                callBack.callBack(intent.getIntExtra(TTSDKConstants.KEY_ERR_CODE, 0), uToken, uUserId);
            }
        }
        else if (intent.getAction().equals(TTSDKConstants.ACTION_BROADCAST_ERR)) {
            // For errors, the callback key comes from the broadcast's own action extra, so any
            // pending request can be failed this way.
            callBack = callbacks.remove(intent.getStringExtra(TTSDKConstants.KEY_ACTION));
            if (callBack != null) {
                TTGameInfo.setUserId(0);
                TTGameInfo.setToken(0);
                callBack.callBack(intent.getIntExtra(TTSDKConstants.KEY_ERR_CODE, 0), 0, 0);
            }            
        }
    }
}
