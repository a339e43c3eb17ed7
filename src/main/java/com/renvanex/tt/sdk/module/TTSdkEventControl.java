/*
 * Owns the callback map shared with a TTSDKReceiver and registers that receiver for the token,
 * forced-token and error broadcasts as soon as it is constructed. finish tears this down: it
 * clears the map, unregisters the receiver and can stop the TT client's service. The context is a
 * static field, so constructing a second instance overwrites it for all instances.
 */
package com.renvanex.tt.sdk.module;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renvanex.tt.sdk.openapi.TTSDKConstants;
import com.renvanex.tt.sdk.openapi.TTSdkCallback;

import java.util.HashMap;

public class TTSdkEventControl {
    TTSDKReceiver receiver;
    static private Context mContext;
    /**
     * The same map object is handed to the receiver, so callbacks put in through getCallbacks are
     * the ones the receiver finds and removes.
     */
    private HashMap<String,TTSdkCallback> callbacks;
    /**
     * Static, so the setter and getter share one login callback across all instances.
     */
    public static TTSdkCallback m_loginActivityCallBack = null;
    
    public TTSdkEventControl(Context context){
        mContext = context;
        callbacks=new HashMap<String,TTSdkCallback>();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(TTSDKConstants.ACTION_BROADCAST_GET_TOKEN);
        filter.addAction(TTSDKConstants.ACTION_BROADCAST_GET_TOKENFORCE);
        filter.addAction(TTSDKConstants.ACTION_BROADCAST_ERR);
        receiver = new TTSDKReceiver(callbacks);
        mContext.registerReceiver(receiver, filter);
    }
    
    public HashMap<String,TTSdkCallback> getCallbacks(){
        return callbacks;
    }
    
    public void setLoginActivityCallBack(TTSdkCallback callBack){
        m_loginActivityCallBack = callBack;
    }
    
    public TTSdkCallback getLoginActivityCallBack(){
        return m_loginActivityCallBack;
    }
    
    /** strPacketName: the installed TT client, whose service is stopped (none when null). */
    public void finish(String strPacketName){
        
        // Guarded by the static context, so a second finish call does nothing; afterwards
        // getCallbacks returns null.
        if(mContext != null){
            // Clearing before nulling empties the receiver's reference too, since both point to
            // one map.
            callbacks.clear();
            callbacks=null;
            mContext.unregisterReceiver(receiver);
            
            if(strPacketName != null)
                mContext.stopService(new Intent("tt.intent.action.stop").setPackage(strPacketName));
            mContext=null;
        }
        
    }
}
