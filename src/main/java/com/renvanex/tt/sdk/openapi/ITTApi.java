package com.renvanex.tt.sdk.openapi;

import android.graphics.Bitmap;

/**
 * The TT SDK as the game sees it; TTApiFactory.createTTAPI returns one.
 */
public interface ITTApi {

	/** True when either TT client is installed. */
	boolean isTTAppInstalled();

	/** True when the installed client is at least SUPPORT_LOWEST_TT_VER. */
	boolean isTTAppSupportAPI();

	/** True when the installed client is at least SUPPORT_SNS_LOWEST_TT_VER. */
	boolean isTTAppSupportShareSNSAPI();

	/** The installed client's versionCode, 0 when none is installed. */
	int getTTAppVersion();

	/** The installed client's package, null when none is installed. */
	String getTTAppInstalledPacketName();

	boolean openTTApp();

	boolean downloadTTApp();

	/** Asks the TT client's service for a token; the answer reaches callback. */
	boolean getToken(TTSdkCallback callback);

	/** Like getToken, through the TT login screens. */
	boolean getTokenShowTTLogin(TTSdkCallback callback);

	/** Sends a request (SendMessageToTT.Req) to the TT client. */
	boolean sendReq(BaseReq baseRequest);

	void stopTTSDKServer();

	/** Posts to the TT community; observers hear SNS_CREATE with the result. */
	boolean createSns(String strText, int nTransaction);

	boolean createSns(String strText, byte[] image, int nTransaction);

	boolean createSns(String strText, Bitmap bmp, int nTransaction);

	boolean createSns(String strText, String strImagePath, int nTransaction);

	void registerObserver(IEventObserver aObserver);

	void unRegisterObserver(IEventObserver aObserver);
}
