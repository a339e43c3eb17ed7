/*
 * Caches the last logged-in IM id in memory and persists it in a SharedPreferences file. init must
 * run first, because it stores the context that setLastLoginIMid uses and loads the saved value.
 */
package com.renvanex.tt.sdk.module;

import android.content.Context;
import android.content.SharedPreferences;

public class TTSDKConfig
{
    private static Context mContext;
    private static long    m_uLastLoginIMid = 0;
    
    private static final String DBName = "TTSDKConfig";
    private static final String LastLoginIMid = "LastLoginIMid";
    
    public static void init(Context context) {
        mContext = context;
        // Mode 0 is MODE_PRIVATE, and a missing key yields 0.
        SharedPreferences sp = mContext.getSharedPreferences(DBName, 0);
        try
        {
            // getLong throws ClassCastException if the stored value has another type; that is
            // caught here and the cached id stays 0.
            m_uLastLoginIMid = sp.getLong(LastLoginIMid, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setLastLoginIMid(long uId) {
        m_uLastLoginIMid = uId;

        SharedPreferences sp = mContext.getSharedPreferences(DBName, 0);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong(LastLoginIMid, uId);
        // commit writes synchronously on the calling thread.
        ed.commit();
    }
    
    public static long getLastLoginIMid() {
        return m_uLastLoginIMid;
    }
}
