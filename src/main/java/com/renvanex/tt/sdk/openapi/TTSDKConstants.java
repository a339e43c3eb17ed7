package com.renvanex.tt.sdk.openapi;

/**
 * TT SDK 提供的与第三方应用通信的常量关键字
 * 
 */
public class TTSDKConstants {
	/** TT SDK 版本号 */
    public static final int SDK_VERSION = 0x1;
    
    /** TT SDK 支持的 TT 的最低版本号 */
    public static final int SUPPORT_LOWEST_TT_VER = 2320;
    
    /** TT SDK 支持的分享到社区的最低版本号 */
    public static final int SUPPORT_SNS_LOWEST_TT_VER = 2406;
    
    
    /**
     * 返回的错误代码信息
     * 
     */
    public interface TT_COMM_ERR
    {
    	/** 0 正常返回 */
    	public static final int ERR_OK = 0;
    	
    	/** 1     版本过低 */
    	public static final int ERR_VER_LOW = 1;
    	
    	/** 2 未登录 */
        public static final int ERR_NOT_LOGIN = 2;
        
        /** 3 超时 */
        public static final int ERR_TIME_OUT = 3;
        
        /** 4 失败 */
        public static final int ERR_FAILED = 4;
        
        /** 5 用户取消 */
        public static final int ERR_CANCEL = 5;
        
        /** 6 TOKEN错误 */
        public static final int ERR_TOKEN = 6;
    }
	
	
	/**
	 * name/value for request GET_TOKEN
	 */
	public static final String KEY_ACTION = "action";
	/**
	 * These are the extra keys for the token exchange.
	 */
	public static final String KEY_USERID = "userid";
	/**
	 * getToken puts the app id under this key.
	 */
	public static final String KEY_TOKEN_TYPE = "tokentype";
	public static final String KEY_ERR_CODE = "errcode";
	public static final String KEY_TOKEN = "ttoken";
	

	public static final String TT_ENTRY_ACTIVITY = "com.snda.tt.sdk.ui.TTEntryActivity";
    
    
	/** TT 权限检查地址 */
	public static final String TT_GAME_PERMISSION_URL = "https://auth.example/appcfg/appauth/";

	/** 广播部分 */
    public static final String ACTION_BROADCAST_GET_TOKEN = "tt.intent.action.broadcast.token";

    public static final String ACTION_BROADCAST_GET_TOKENFORCE = "tt.intent.action.broadcast.tokenforce";
    
    public static final String ACTION_BROADCAST_ERR = "tt.intent.action.broadcast.err";


    /** TT 消息通信部分 */

    public static final String LOG_TAG = "TTSDK";

    public static final String ACTION_SERVICE_GET_TOKEN = "tt.intent.action.token";

    /**
     * getToken starts the service with this action and stores its callback under the same string.
     */
    public static final String ACTION_SERVICE_GET_TOKENFORCE = "tt.intent.action.tokenforce";

    // 打开 TT 下载地址
    public static final String TT_DOWNLOAD_URL = "http://download.example/SndaTT_X200.apk";

    // 第三方应用发起消息时，额外的 Int 型数据
    /** 应用程序的 ID */
    public static final String EXTRA_INT_APPID = "_ttmessage_appid";
    /** 媒体类型。 从 IMediaObject.TYPE_XXX*/
    public static final String EXTRA_INT_OBJTYPE = "_ttobject_type";
    
    /** TT 客户端包名 */
    public static final String TT_RENVANEX_PACKAGE = "com.renvanex.tt";
    /**
     * This package is checked before TT_RENVANEX_PACKAGE wherever one client has to be chosen.
     */
    public static final String TT_SNDA_PACKAGE = "com.snda.tt";
}
