/*
 * Holds the game's context, app id, user id and token as static fields shared by the whole
 * process. Callers set them and read them back through plain getters, and checkArgs reports
 * whether all four have been filled in.
 */
package com.renvanex.tt.sdk.module;

import android.content.Context;

/**
 * 游戏公共信息类
 * 主要是供其他代码调用的时候，共享数据用的
 * 
 * **/

public class TTGameInfo {
    static Context mContext;
    static int m_nAppId;
    static long m_uUserId;
    static long m_uToken;
    
    public static Context getContext() {
      return mContext;
    }
    
    public static void setContext(Context mContext) {
      TTGameInfo.mContext = mContext;
    }
    
    public static int getAppId() {
      return m_nAppId;
    }
    
    public static void setAppId(int m_nAppId) {
      TTGameInfo.m_nAppId = m_nAppId;
    }
    
    public static long getUserId() {
      return m_uUserId;
    }
    
    public static void setUserId(long m_uUserId) {
      TTGameInfo.m_uUserId = m_uUserId;
    }
    public static long getToken() {
      return m_uToken;
    }
    
    public static void setToken(long m_uToken) {
      TTGameInfo.m_uToken = m_uToken;
    }
    
    public static boolean checkArgs(){
      boolean blRet = false;
      
      // Zero counts as unset for each number, so true needs a non-null context and a non-zero app
      // id, user id and token.
      if((mContext != null)&&(m_nAppId != 0)&&(m_uUserId != 0)&&(m_uToken != 0)){
        blRet=true;
      }
      
      return blRet;
    }
    
}
