/*
 * Uploads single pictures for SnsCreateModule and reports each result back to it by local path.
 * upLoadPic starts an upload task and remembers its task id with the picture path. The upload data
 * center then calls onFinish, which passes upload results to onUploadResult. That method parses
 * the server reply into a remote image URL and calls SnsCreateModule.onUpPicResult. It also maps
 * remote URLs to local cache paths for pictures that have already been sent.
 */
package com.renvanex.tt.sns;

import com.renvanex.tt.downloadmodule.DownLoadConst;
import com.renvanex.tt.downloadmodule.FileTimeTask;
import com.renvanex.tt.downloadmodule.IDownUpLoadNotify;
import com.renvanex.tt.downloadmodule.IUpLoadProcess;
import com.renvanex.tt.downloadmodule.UpLoadDataCenter;
import com.renvanex.tt.downloadmodule.UpLoadManager;
import com.renvanex.tt.sdk.module.TTGameInfo;
import com.renvanex.tt.sdk.util.TTLog;
import com.renvanex.tt.sns.SnsStruct.WeibioPicUpInfo;
import com.renvanex.tt.sns.SnsStruct.eGeneralErrType;
import com.renvanex.tt.sns.SnsStruct.eSnsPicType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsFeedPicModule implements IDownUpLoadNotify{
	
    static final String TAG = "SnsFeedPicModule";
	
	/**
	 * Keyed by upload task id and holding the picture path; every access holds the map's lock.
	 */
	private HashMap<String, WeibioPicUpInfo> m_UpLoadMap 	= new HashMap<String, WeibioPicUpInfo>();
	
	SnsCreateModule m_snsCreateModule = null;//管道上行
	
	/**
	 * Registration begins here, and fini is the only place that removes it.
	 */
	public SnsFeedPicModule(){
		UpLoadDataCenter.registerObserver(this);
	}
	
	public void fini()
	{
		UpLoadDataCenter.unRegisterObserver(this);
	}
	
	public void setObserver(SnsCreateModule obj)
	{
		m_snsCreateModule = obj;
	}
	
	/**
	 * Only the first task id is recorded; if the process reports no ids, the upload still starts
	 * but its result cannot be matched and is ignored.
	 */
	public void upLoadPic(String strPic)
	{
		String url = "http://upload.sns.example/index.php" + "?method=uploadImg&uid=" + TTGameInfo.getUserId();		
	    UpLoadManager upLoadInstance = UpLoadManager.getInstance();
	    IUpLoadProcess upLoadProcess = upLoadInstance.openUpLoadSnsPic(strPic, url);
	    String[] upLoadIds = upLoadProcess.getTaskIds();
	    if(upLoadIds != null)
	    {
	    	String strUpId = upLoadIds[0];
	    	WeibioPicUpInfo info = new WeibioPicUpInfo();
	    	info.strPath = strPic;
	    	synchronized (m_UpLoadMap)
	    	{
	    		m_UpLoadMap.put(strUpId, info);
	    	}			    	
	    }
	    upLoadProcess.start();
	}
	
	//获取本地保存路径
	public String getUrlLocalPath(String strUrl, int nType)
	{
		// Example: a URL ending in "/abc.jpg" with the original type maps to the feed picture root
		// plus "abc.jpg".
		String strNewUrl = calcDownLoadUrl(strUrl,nType);
		return calcLocalSavePath(strNewUrl);
	}
	
	//计算下载路径
	private String calcDownLoadUrl(String strUrl, int nType)
	{

		String strSize = "";
		switch (nType) {
		case eSnsPicType.SPT_110:
			strSize = "_110";
			break;
		case eSnsPicType.SPT_120:
			strSize = "_120";
			break;
		case eSnsPicType.SPT_800:
			strSize = "_800";
			break;
		default:
			break;
		}
		// Drops the last four characters, which assumes a four-character extension such as ".jpg";
		// a URL shorter than four characters makes substring throw. Any type other than the three
		// sized ones adds no suffix, so "a/b.png" with SPT_800 becomes "a/b_800.jpg".
		String url = strUrl.substring(0, strUrl.length() - 4);
		url += strSize;
		url += ".jpg";
		return url;
	}
	
	private String calcLocalSavePath(String strUrl)
	{
		// With no "/" the index is -1 and the whole string is used as the file name.
		int nLastIndex = strUrl.lastIndexOf("/");
		String strPath = strUrl.substring(nLastIndex + 1, strUrl.length());
		return getSnsPicRootPath() + strPath;
	}
	
	//根目录
	public String getSnsPicRootPath(){		
		return FileTimeTask.ROOT_PATH
				+ ".snspic/" + ".feedpic/";
	}
	
	/**
	 * Notifications for ids not in the map, such as uploads started elsewhere, are dropped without
	 * a callback.
	 */
	private void onUploadResult(String aFileId, String strToken, boolean aSuccess, int errorCode)
	{
		// 返回格式: {"code":0,"data":{"img":"xxx.jpg"},"time":...}
		WeibioPicUpInfo info = null;
    	synchronized (m_UpLoadMap)
    	{
    		info = m_UpLoadMap.remove(aFileId);
    	}
    	if(info != null)
    	{
    		TTLog.d(TAG, "onUploadResult aFileId = "+aFileId+" strToken = "+strToken+" aSuccess = "+aSuccess+" errorCode = "+errorCode);
    		String strPath = null;
    		if (strToken != null) {
				try {
					JSONObject jsonObj = new JSONObject(strToken);
					int nResultCode = jsonObj.optInt("code");
					// Success requires both the transport flag and a reply with code 0 and a
					// data.img value; anything else, including unparsable JSON, is reported as
					// ERROR_FAIL.
					if (nResultCode == 0) {
						JSONObject dataObj = jsonObj.optJSONObject("data");
						if (dataObj != null) {
							strPath = dataObj.optString("img", null);
						} else {
							TTLog.e(TAG, "onUploadResult data = null");
						}
					} else {
						TTLog.e(TAG, "onUploadResult code = " + nResultCode);
					}
				} catch (JSONException e) {
					TTLog.e(TAG, "onUploadResult JSONException = "
							+ e.getMessage());
				}
			}
    		if (aSuccess && strPath != null)
    		{
    			TTLog.d(TAG, "onUploadResult success");
    			// The returned image name is joined to a fixed image host to form the URL later
    			// sent with the post.
    			String strUrlPath = "http://images.sns.example/" + strPath;
    			info.strUrl = strUrlPath;
    			if(m_snsCreateModule != null) m_snsCreateModule.onUpPicResult(info, eGeneralErrType.ERROR_SUCCESS);
    		}
    		else
    		{
    			TTLog.d(TAG, "onUploadResult fail");
    			if(m_snsCreateModule != null) m_snsCreateModule.onUpPicResult(info, eGeneralErrType.ERROR_FAIL);
    		}
    	}
	}

    @Override
	public void onFinish(int aOpertype, String aFileId, boolean aSuccess, String aToken,int errorCode) {
		TTLog.d(TAG, "onFinish aOpertype = "+aOpertype+" aFileId = "+aFileId+" aSuccess = "+aSuccess+" aToken = "+aToken+"errorCode = "+errorCode);
    	// Download notifications also arrive here and are ignored.
    	if(aOpertype == DownLoadConst.eOperType.upLoad)
    	{
    		onUploadResult(aFileId, aToken, aSuccess, errorCode);
    	}
	}
	
	@Override
	public void onStarted(int aOpertype, String aFileDownLoadId) {

	}

	@Override
	public void onConnectedSuccess() {

	}

	@Override
	public void onFail() {

	}

	@Override
	public void onProgress(String strId, long uFinishedSize, long uFullSize) {

	}
}
