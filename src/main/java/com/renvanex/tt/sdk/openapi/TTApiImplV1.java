/*
 * Implements ITTApi by finding an installed TT client through PackageManager and talking to it
 * with intents. The constructor stores the app ID and context in the static TTGameInfo, creates
 * the TTSdkEventControl that keeps token callbacks, and initializes TTSDKConfig; the other calls
 * read that state. Version checks gate both token calls, while sendReq and stopTTSDKServer address
 * whichever client getTTAppInstalledPacketName picks. The createSns overloads skip the client
 * checks, hand text and image data to SnsCreateModule, and report failures as TTUIEvent events.
 */
package com.renvanex.tt.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.renvanex.tt.sdk.module.TTGameInfo;
import com.renvanex.tt.sdk.module.TTMessageAct;
import com.renvanex.tt.sdk.module.TTSDKConfig;
import com.renvanex.tt.sdk.module.TTSdkEventControl;
import com.renvanex.tt.sdk.module.TTUIEvent;
import com.renvanex.tt.sdk.module.TTUIEventCenter;
import com.renvanex.tt.sdk.ui.TTSDKLoginActivity;
import com.renvanex.tt.sdk.util.TTLog;
import com.renvanex.tt.sns.SnsCreateModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Talks to whichever TT client is installed, checking TT_SNDA_PACKAGE first and falling back to
 * TT_RENVANEX_PACKAGE.
 */
public class TTApiImplV1 implements ITTApi {
    
    private static final String TAG = "TTApiImplV1";
    /**
     * The lookup, launch and token methods check this for null and then return null or false.
     */
    private Context mContext = null;
    /**
     * Holds pending token callbacks: getToken and getTokenShowTTLogin store into it, and
     * stopTTSDKServer finishes it.
     */
    private TTSdkEventControl mEventControl;

    public TTApiImplV1(Context context, int nAppId) {
        mContext = context;
        // TTGameInfo is static, so building another instance changes the app ID that the token,
        // send and SNS calls read.
        TTGameInfo.setAppId(nAppId);
        TTGameInfo.setContext(context);
        mEventControl = new TTSdkEventControl(context);
        TTSDKConfig.init(mContext);
        TTLog.d(TAG, "nAppId = "+nAppId);
    }
    
    
    /**
     * Returns the package info for TT_SNDA_PACKAGE, or null when the context is null or the
     * package is missing, since NameNotFoundException is swallowed.
     */
    private PackageInfo getSndaTTAppInfo()
    {
    	PackageInfo packInfo = null;
        if (mContext == null)
            return null;
        PackageManager packManager = mContext.getPackageManager();
        try {
            packInfo = packManager.getPackageInfo(TTSDKConstants.TT_SNDA_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
        	
        }
        return packInfo;
    }
    
    /**
     * The same lookup for TT_RENVANEX_PACKAGE.
     */
    private PackageInfo getBfTTAppInfo()
    {
    	PackageInfo packInfo = null;
        if (mContext == null)
            return null;
        PackageManager packManager = mContext.getPackageManager();
        try {
            packInfo = packManager.getPackageInfo(TTSDKConstants.TT_RENVANEX_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
        	
        }
        return packInfo;
    }

    @Override
    public boolean isTTAppInstalled() {
        return getSndaTTAppInfo() != null || getBfTTAppInfo() != null;
    }

    @Override
    public boolean isTTAppSupportAPI() {
        // Compares the chosen client's versionCode with SUPPORT_LOWEST_TT_VER (2320); with no
        // client installed the version is 0, so the result is false.
        return getTTAppVersion() >= TTSDKConstants.SUPPORT_LOWEST_TT_VER;
    }

    
    @Override
    public boolean isTTAppSupportShareSNSAPI() {
    	// Same test against SUPPORT_SNS_LOWEST_TT_VER (2406): a client at versionCode 2350 passes
    	// isTTAppSupportAPI but fails this one.
    	return getTTAppVersion() >= TTSDKConstants.SUPPORT_SNS_LOWEST_TT_VER;
    }
    
    /**
     * When the TT_SNDA_PACKAGE client exists its versionCode is used even if the other client is
     * newer; the result is 0 when neither is installed.
     */
    @Override
    public int getTTAppVersion() {
    	int nVersion = 0;
    	PackageInfo info = getSndaTTAppInfo();
    	if (info != null)
    	{
    		nVersion = info.versionCode;
    	}
    	else
    	{
    		info = getBfTTAppInfo();
    		if ( info != null)
    		{
    			nVersion = info.versionCode;
    		}
    	}

    	return nVersion;
    }

    @Override
    public String getTTAppInstalledPacketName() {
    	// 先判断 snda TT, 如果没有安装，再判断弁峰TT
    	String strPacketName = null;
    	PackageInfo info = getSndaTTAppInfo();
    	if (info != null)
    	{
    		strPacketName = TTSDKConstants.TT_SNDA_PACKAGE;
    	}
    	else
    	{
    		info = getBfTTAppInfo();
    		if (info != null)
    		{
    			strPacketName = TTSDKConstants.TT_RENVANEX_PACKAGE;
    		}
    	}
    	
    	// Null when neither client is installed; getToken, sendReq and stopTTSDKServer pass this
    	// value on unchanged.
    	return strPacketName;
    }

    /**
     * Launches the preferred client only: if TT_SNDA_PACKAGE is present but starting it throws,
     * the method returns false without trying TT_RENVANEX_PACKAGE.
     */
    @Override
    public boolean openTTApp() {
    	boolean bRet = false;
    	
        if (mContext != null)
        {
        	// 先判断 snda TT, 如果没有安装，再判断 弁峰TT
        	PackageInfo info = getSndaTTAppInfo();
        	if (info != null)
        	{
        		try
        		{
        			Intent intent = new Intent(mContext.getPackageManager()
        					.getLaunchIntentForPackage(TTSDKConstants.TT_SNDA_PACKAGE));
        			mContext.startActivity(intent);
        			bRet = true;
        		}
        		catch(Exception e) {
        			bRet = false;
        		}
        	}
        	else
        	{
        		info = getBfTTAppInfo();
        		if (info != null)
        		{
        			try
        			{
        				Intent intent = new Intent(mContext.getPackageManager().getLaunchIntentForPackage(TTSDKConstants.TT_RENVANEX_PACKAGE));
        				mContext.startActivity(intent);
        				bRet = true;
        			}
        			catch (Exception e){
        				bRet = false;
        			}
        		}
        	}
        }
        
    	return bRet;
    }

    @Override
    public boolean downloadTTApp() {
    	boolean bRet = false;
    	
    	if (mContext != null)
    	{
    		bRet = false;
    		
    		// The store page is tried only when TT_RENVANEX_PACKAGE is already installed.
    		// Otherwise, or when no app handles the market URI, TT_DOWNLOAD_URL is opened instead.
    		if (getBfTTAppInfo() != null)
    		{
    			try{
    				Uri uri = Uri.parse("market://details?id="+TTSDKConstants.TT_RENVANEX_PACKAGE);
    				
    				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    				mContext.startActivity(intent);
    				
    				bRet = true;
    			}catch(ActivityNotFoundException e) {
    				bRet = false;
    			}
    		}
    		
    		if (bRet == false)
    		{
    			// The result is true once either intent starts, and any exception from this
    			// fallback leaves it false.
    			try{
    				Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(TTSDKConstants.TT_DOWNLOAD_URL));
                    mContext.startActivity(intent);
                    
                    bRet = true;
    			}catch (Exception e) {
    				bRet = false;
    			}
    		}
    	}

    	return bRet;
    }

    /**
     * Checks the context, the callback and the client version in that order, logging the first
     * failure and returning false. Otherwise the callback is registered under
     * ACTION_SERVICE_GET_TOKENFORCE and the service is started, so true means only that the
     * request was sent, not that a token came back.
     */
    @Override
    public boolean getToken(TTSdkCallback callback) {
    	boolean bRet = false;
    	
        if (mContext == null) {
            bRet = false;
            TTLog.e(TAG, "getToken mContext = null");
        } else if (callback == null) {
        	bRet = false;
        	TTLog.e(TAG, "getToken callback = null");
        } else if( false == isTTAppSupportAPI()) {
        	bRet = false;
        	TTLog.e(TAG, "getToken !isTTAppSupportAPI()");
        } else {
        	mEventControl.getCallbacks().put(
                    TTSDKConstants.ACTION_SERVICE_GET_TOKENFORCE,
                    callback);
        	Intent intent = new Intent();
	        intent.putExtra(TTSDKConstants.KEY_TOKEN_TYPE, TTGameInfo.getAppId());
	        intent.setAction(TTSDKConstants.ACTION_SERVICE_GET_TOKENFORCE);
	        // A service intent must be explicit: it names the installed client's package.
	        intent.setPackage(getTTAppInstalledPacketName());
	        // The version check above only passes when a client package was found, so the package
	        // name set here is not null.
	        mContext.startService(intent);
	        bRet = true;
        }
        return bRet;
    }
    
    /**
     * Runs the same three checks as getToken, but opens the SDK's own TTSDKLoginActivity with the
     * app ID in the "nAppId" extra instead of calling the client's service. An exception while
     * starting the activity gives false.
     */
    @Override
	public boolean getTokenShowTTLogin(TTSdkCallback callback) {
    	boolean bRet = false;
    	
    	if (mContext == null) {
            bRet = false;
            TTLog.e(TAG, "getTokenShowTTLogin mContext = null");
        } else if (callback == null) {
        	bRet = false;
        	TTLog.e(TAG, "getTokenShowTTLogin callback = null");
        } else if( false == isTTAppSupportAPI()) {
        	bRet = false;
        	TTLog.e(TAG, "getTokenShowTTLogin !isTTAppSupportAPI()");
        } else {
        	try {
        		TTLog.d(TAG, "getTokenShowTTLogin m_nAppId = " + TTGameInfo.getAppId() );
    			mEventControl.setLoginActivityCallBack(callback);
				Intent intent = new Intent(mContext, TTSDKLoginActivity.class);
				intent.putExtra("nAppId", TTGameInfo.getAppId());
				mContext.startActivity(intent);
				
				bRet = true;
			} catch (Exception e) {
				bRet = false;
				TTLog.e(TAG, "getTokenShowTTLogin Exception = " + e.getMessage());
			}
        }
    	
		return bRet;
	}

	/**
	 * Runs BaseReq.checkArgs, then toBundle, then TTMessageAct.sendToTT with the preferred
	 * client's package and the app ID. For example, a SendMessageToTT.Req holding a TTTextObject
	 * becomes a Bundle with its object type and its text. Unlike the token calls, it checks
	 * neither the context nor the client version.
	 */
	@Override
    public boolean sendReq(BaseReq baseRequest) {
		boolean bRet = false;
		
		if (!baseRequest.checkArgs())
		{
			TTLog.e(TAG, "sendReq checkArgs fail");
			bRet = false;
		}
		else
		{
			Bundle bundle = new Bundle();
			baseRequest.toBundle(bundle);
			
			bRet = TTMessageAct.sendToTT(mContext, this.getTTAppInstalledPacketName(), TTGameInfo.getAppId(), bundle);
		}
		
        return bRet;
    }
    
    /**
     * TTApiFactory.releaseTTAPI calls this; the package name passed on is null when no client is
     * installed.
     */
    @Override
    public void stopTTSDKServer() {
        if (mEventControl != null)
        	mEventControl.finish(getTTAppInstalledPacketName());
    }

	/**
	 * Checks TTGameInfo first, then requires non-empty text. Each failure gives false and also an
	 * ERR_FAILED SNS-create event carrying nTransaction. True means only that the text, here with
	 * no image, was handed to SnsCreateModule.
	 */
	@Override
	public boolean createSns(String strText, int nTransaction) {
		boolean bRet = false;
		
		if (!TTGameInfo.checkArgs())
		{
			TTLog.e(TAG, "createSns fail, TTGameInfo checkArgs fail");
			TTUIEvent.onEventCreateSns(TTSDKConstants.TT_COMM_ERR.ERR_FAILED, nTransaction);
		}
		else
		{
			if (strText != null && strText.length() != 0)
			{
				SnsCreateModule snsCreate = new SnsCreateModule();
				snsCreate.createSdkWeibo(strText, null, null, nTransaction);
				bRet = true;
			}
			else
			{
				TTLog.e(TAG, "createSns fail, strText is null");
				TTUIEvent.onEventCreateSns(TTSDKConstants.TT_COMM_ERR.ERR_FAILED, nTransaction);
			}
		}
		
		return bRet;
	}

	/**
	 * Same flow, passing the byte array as is, null included.
	 */
	@Override
	public boolean createSns(String strText, byte[] image, int nTransaction) {
		boolean bRet = false;
		
		if (!TTGameInfo.checkArgs())
		{
			TTLog.e(TAG, "createSns fail, TTGameInfo checkArgs fail");
			TTUIEvent.onEventCreateSns(TTSDKConstants.TT_COMM_ERR.ERR_FAILED, nTransaction);
		}
		else
		{
			if (strText != null && strText.length() != 0)
			{
				SnsCreateModule snsCreate = new SnsCreateModule();
				snsCreate.createSdkWeibo(strText, image, null, nTransaction);
				bRet = true;
			}
			else
			{
				TTLog.e(TAG, "createSns fail, strText is null");
				TTUIEvent.onEventCreateSns(TTSDKConstants.TT_COMM_ERR.ERR_FAILED, nTransaction);
			}
		}
		
		return bRet;
	}

	/**
	 * Same flow, but the bitmap is JPEG-encoded at quality 85, the same setting as
	 * TTSnsObject.setBitmap, and only once the text has passed.
	 */
	@Override
	public boolean createSns(String strText, Bitmap bmp, int nTransaction) {
		boolean bRet = false;
		
		if (!TTGameInfo.checkArgs())
		{
			TTLog.e(TAG, "createSns fail, TTGameInfo checkArgs fail");
			TTUIEvent.onEventCreateSns(TTSDKConstants.TT_COMM_ERR.ERR_FAILED, nTransaction);
		}
		else
		{
			if (strText != null && strText.length() != 0)
			{
	            ByteArrayOutputStream os = new ByteArrayOutputStream();  
	            bmp.compress(Bitmap.CompressFormat.JPEG,85, os);
	            byte[] image = os.toByteArray(); 
	            
	            try {
					// ByteArrayOutputStream.close has no effect, so this catch is not expected to
					// run.
					os.close();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
	            
	            SnsCreateModule snsCreate = new SnsCreateModule();
	            snsCreate.createSdkWeibo(strText, image, null, nTransaction);
				bRet = true;
			}
			else
			{
				TTLog.e(TAG, "createSns fail, strText is null");
				TTUIEvent.onEventCreateSns(TTSDKConstants.TT_COMM_ERR.ERR_FAILED, nTransaction);
			}
		}
		
		return bRet;
	}

	/**
	 * Same flow, passing a path instead of bytes; the path itself is not checked here.
	 */
	@Override
	public boolean createSns(String strText, String strImagePath, int nTransaction) {
		boolean bRet = false;
		
		if (!TTGameInfo.checkArgs())
		{
			TTLog.e(TAG, "createSns fail, TTGameInfo checkArgs fail");
			TTUIEvent.onEventCreateSns(TTSDKConstants.TT_COMM_ERR.ERR_FAILED, nTransaction);
		}
		else
		{
			if (strText != null && strText.length() != 0)
			{
				SnsCreateModule snsCreate = new SnsCreateModule();
				snsCreate.createSdkWeibo(strText, null, strImagePath, nTransaction);
				bRet = true;
			}
			else
			{
				TTLog.e(TAG, "createSns fail, strText is null");
				TTUIEvent.onEventCreateSns(TTSDKConstants.TT_COMM_ERR.ERR_FAILED, nTransaction);
			}
		}
		
		return bRet;
	}

	@Override
	public void registerObserver(IEventObserver aObserver) {
		
		TTUIEventCenter.registerObserver(aObserver);
	}
	
	@Override
	public void unRegisterObserver(IEventObserver aObserver) {
		
		TTUIEventCenter.unRegisterObserver(aObserver);
	}
	
}
