/*
 * Creates a feed post from text and optional local pictures: pictures are uploaded one at a time,
 * their returned URLs are collected, and the post is then sent in a single HTTP request. createSns
 * and createSdkWeibo build a WeiboCreateInfo and hand it to createSnsByInfo, which starts the
 * first unfinished upload and records it in upPicMap. SnsFeedPicModule reports each upload through
 * onUpPicResult, which either chains the next upload or calls onFinishUpPic to post. Failed
 * uploads and failed posts are queued in m_CreateFailList and restarted through reCreateFailSns,
 * and every outcome is reported to the UI with the caller's transaction number.
 */
package com.renvanex.tt.sns;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.renvanex.tt.sdk.module.TTUIEvent;
import com.renvanex.tt.sdk.openapi.TTSDKConstants;
import com.renvanex.tt.sdk.util.IMDroidUtil;
import com.renvanex.tt.sdk.util.TTLog;
import com.renvanex.tt.sns.SnsStruct.WeibioPicUpInfo;
import com.renvanex.tt.sns.SnsStruct.WeiboCreateInfo;
import com.renvanex.tt.sns.SnsStruct.WeiboCreatePicInfo;
import com.renvanex.tt.sns.SnsStruct.WeiboOperResult;
import com.renvanex.tt.sns.SnsStruct.WeiboType;
import com.renvanex.tt.sns.SnsStruct.eGeneralErrType;
import com.renvanex.tt.sns.SnsStruct.eSnsPicType;
import com.renvanex.tt.sns.SnsStruct.eWeiboCreateState;
import com.renvanex.tt.sns.SnsStruct.wWeiboError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SnsCreateModule{
	
	static final String LOG_TAG = "SnsCreateModule";
	/**
	 * A picture is given up once its own failure count exceeds this, e.g. when the count goes from
	 * 5 to 6.
	 */
	private final int UPPIC_TRY_COUNT		= 5;//图片上传重试次数
	/**
	 * Post attempts stop when the post's count reaches this; the count starts at 0, so at most 5
	 * posts are tried.
	 */
	private final int HTTP_TRY_COUNT		= 5;//请求重试次数
	//失败的动态
	private ArrayList<WeiboCreateInfo> 		m_CreateFailList 	= new ArrayList<WeiboCreateInfo>();
	/**
	 * Maps a picture's local path to the post waiting on that upload; onUpPicResult uses it to
	 * find the post, since the upload callback carries only the path.
	 */
	private HashMap<String, WeiboCreateInfo> 	upPicMap 			= new HashMap<String, WeiboCreateInfo>();
	/**
	 * Ends in a file-name prefix, not a directory separator, so appending milliseconds and ".jpg"
	 * yields a hidden file such as ".tmpfile12345.jpg" in the tongtong directory.
	 */
	final String PHOTO_DIR_TEMP = Environment.getExternalStorageDirectory()+ "/tongtong/" + ".tmpfile";
	private SnsFeedPicModule m_snsFeedPicModule;
	/**
	 * The picture module calls back onUpPicResult, so it must know this instance before any upload
	 * starts.
	 */
	public SnsCreateModule(){
		m_snsFeedPicModule 		= new SnsFeedPicModule();
		m_snsFeedPicModule.setObserver(this);
	}
	

	/**
	 * Null or blank paths are dropped, and a list with no usable paths still leaves arrPic as an
	 * empty list, which createSnsByInfo treats as a text-only post.
	 */
	public void createSns(ArrayList<String> arrPicList ,
			String strTitle,String strContent, int nTransaction){
		TTLog.d(LOG_TAG, "createSns strTitle = "+strTitle+" strContent = "+strContent);
		if(arrPicList != null)
		{
			for(String pic : arrPicList)
			{
				TTLog.d(LOG_TAG, "createSns pic = "+pic);
			}
		}
		WeiboCreateInfo weiboCreateInfo = new WeiboCreateInfo();
		weiboCreateInfo.strTitle = strTitle;
		weiboCreateInfo.strContent = strContent;
		weiboCreateInfo.nState = eWeiboCreateState.WCS_DEFAULT;
		weiboCreateInfo.uTime = IMDroidUtil.getCurrentTimeSeconds();
		weiboCreateInfo.nTryCount = 0;
		weiboCreateInfo.nTransaction = nTransaction;
		if(arrPicList != null){
			weiboCreateInfo.arrPic = new ArrayList<WeiboCreatePicInfo>();
			for(String strPic : arrPicList){
				if(strPic != null && !strPic.trim().equals("")){
					WeiboCreatePicInfo picInfo = new WeiboCreatePicInfo();
					WeibioPicUpInfo upInfo = new WeibioPicUpInfo();
					upInfo.strPath = strPic;
					
					// Width and height are read by fully decoding the file; if decoding fails or
					// returns null, the dimensions keep their default values and the picture is
					// still uploaded.
					try
					{
					    Bitmap bitmap = BitmapFactory.decodeFile(strPic);
					    if (bitmap != null){
					    	upInfo.nHeight = bitmap.getHeight();
					    	upInfo.nWidth = bitmap.getWidth();
					    }
					}
					catch (Exception e)
					{
					    
					}
					
					picInfo.upInfo = upInfo;
					picInfo.bFinish = false;
					weiboCreateInfo.arrPic.add(picInfo);
				}
			}
		}
		
		createSnsByInfo(weiboCreateInfo);
	}
	
	/**
	 * Empty text fails at once with ERR_FAILED, because a post needs a body; the attachment is
	 * optional and is always staged as a temporary file so it follows the same path as ordinary
	 * pictures.
	 */
	public void createSdkWeibo(String text, byte[] attachmentBuffer, String attachmentPath, int nTransaction) {
		if(text == null || text.length() == 0)
		{
			TTLog.e(LOG_TAG, "createSdkWeibo text is null");
			TTUIEvent.onEventCreateSns(TTSDKConstants.TT_COMM_ERR.ERR_FAILED, nTransaction);
			return;
		}
		String tmpFile = null;
		// A path takes precedence over a byte buffer when both are given.
		if(attachmentPath != null && attachmentPath.length() != 0)
		{
			tmpFile = PHOTO_DIR_TEMP + System.currentTimeMillis() + ".jpg";
			IMDroidUtil.copyFile(attachmentPath, tmpFile);
		}
		else if (null != attachmentBuffer && attachmentBuffer.length != 0) 
		{
			tmpFile = PHOTO_DIR_TEMP + System.currentTimeMillis() + ".jpg";
			IMDroidUtil.saveArrByteToFile(attachmentBuffer, tmpFile);
		}
		ArrayList<String> arr = null;
		// The picture is attached only if the copy or write produced a file; otherwise the post is
		// sent as text only.
		if(tmpFile != null && tmpFile.length() != 0 && IMDroidUtil.isFileExist(tmpFile))
		{
			arr = new ArrayList<String>();
			arr.add(tmpFile);		
		}
		createSns(arr, "", text, nTransaction);
	}
	
	/**
	 * Uploads are serialized: only the first unfinished picture is started here, and later
	 * pictures are started from onUpPicResult after each success.
	 */
	private void createSnsByInfo(WeiboCreateInfo weiboCreateInfo)
	{
		TTLog.d(LOG_TAG, "createSnsByInfo");
		if(weiboCreateInfo.arrPic == null || weiboCreateInfo.arrPic.size() == 0)
		{
			onFinishUpPic(weiboCreateInfo);
			return;
		}
		Iterator<WeiboCreatePicInfo> itr = weiboCreateInfo.arrPic.iterator();
		boolean bFinish = true;
		while(itr.hasNext())
		{
			WeiboCreatePicInfo item = itr.next();
			if(item.bFinish == false)
			{
				bFinish = false;
				String strPic = item.upInfo.strPath;
				// Registered before starting the upload so the result can be matched even if it
				// arrives immediately; two posts sharing one path share one key, and the later put
				// replaces the earlier.
				upPicMap.put(strPic, weiboCreateInfo);
				m_snsFeedPicModule.upLoadPic(strPic);
				break;
			}
		}
		if(bFinish)
		{
			onFinishUpPic(weiboCreateInfo);
		}
	}
	
	/**
	 * Runs for each finished upload; results for paths not in upPicMap are only logged.
	 */
	public void onUpPicResult(WeibioPicUpInfo upInfo, int nResult) {
		TTLog.d(LOG_TAG, "onUpPicResult nResult = "+nResult);
		WeiboCreateInfo weiboCreateInfo = upPicMap.get(upInfo.strPath);
		if(weiboCreateInfo != null)
		{
			// Removed before handling so a retry or the next upload can register the path again.
			upPicMap.remove(upInfo.strPath);
			//失败
			if( nResult == eGeneralErrType.ERROR_FAIL)
			{
				Iterator<WeiboCreatePicInfo> itr = weiboCreateInfo.arrPic.iterator();
				while(itr.hasNext())
				{
					WeiboCreatePicInfo picItem = itr.next();
					// The stored path is trimmed before comparing, so stored paths with
					// surrounding spaces still match the reported path.
					if(picItem.upInfo.strPath.trim().equals(upInfo.strPath))
					{
						picItem.nTryCount++;
						if(picItem.nTryCount > UPPIC_TRY_COUNT)//失败了
						{
							TTLog.d(LOG_TAG, "onUpPicResult fail unrecreate");
							weiboCreateInfo.nState = eWeiboCreateState.WCS_FAIL;
							TTUIEvent.onEventCreateSns(TTSDKConstants.TT_COMM_ERR.ERR_FAILED, weiboCreateInfo.nTransaction);
							m_snsFeedPicModule.fini();
						}
						else
						{
							TTLog.d(LOG_TAG, "onUpPicResult fail recreate");
							// A retry goes through createSnsByInfo, which picks the same picture
							// again because it is still the first unfinished one.
							m_CreateFailList.add(weiboCreateInfo);
							reCreateFailSns();
						}
						break;
					}
				}
			}
			else 
			{
				//标记完成
				Iterator<WeiboCreatePicInfo> itr = weiboCreateInfo.arrPic.iterator();
				while(itr.hasNext())
				{
					WeiboCreatePicInfo item = itr.next();
					if(item.upInfo.strPath.trim().equals(upInfo.strPath))
					{
						// The remote URL is what weiboCreate later sends for this picture.
						item.upInfo.strUrl = upInfo.strUrl;
						item.bFinish = true;
						break;
					}
				}
	
				
				//调到下一个上传图片
				itr = weiboCreateInfo.arrPic.iterator();
				// After marking the picture finished, the loop below starts the next unfinished
				// picture, or posts when none are left.
				boolean bFinish = true;
				while(itr.hasNext())
				{
					WeiboCreatePicInfo item = itr.next();
					if(item.bFinish == false)
					{
						bFinish = false;
						String strPic = item.upInfo.strPath;
						upPicMap.put(strPic, weiboCreateInfo);
						m_snsFeedPicModule.upLoadPic(strPic);
						break;
					}
				}
				if(bFinish)
				{
					onFinishUpPic(weiboCreateInfo);
				}
			}

		}else
		{
			TTLog.e(LOG_TAG, "onUpPicResult weiboCreateInfo == null");
		}
	}
	
	/**
	 * Sends the post synchronously on the calling thread: a text type when there are no pictures,
	 * otherwise a picture type with the uploaded URLs.
	 */
	private void onFinishUpPic(WeiboCreateInfo weiboCreateInfo)
	{
		TTLog.d(LOG_TAG, "onFinishUpPic");
		WeiboOperResult  result = null;
		if (weiboCreateInfo.arrPic == null || weiboCreateInfo.arrPic.size() == 0) {
			result = SnsJsonParse.parseResult(SnsHttpModule.getInstance().weiboCreate(weiboCreateInfo.strTitle,
					weiboCreateInfo.strContent, WeiboType.WT_TEXT,
					null));
		} 
		else
		{
			result = SnsJsonParse.parseResult(SnsHttpModule.getInstance().weiboCreate(weiboCreateInfo.strTitle,
					weiboCreateInfo.strContent, WeiboType.WT_PIC,
					weiboCreateInfo.arrPic));
		}
		// A duplicate reply counts as success, so a retried post the server already accepted is
		// not reported as a failure.
		if (result != null && (result.code == wWeiboError.WE_ERROR_SUCCESS || result.code == wWeiboError.WE_ERROR_DUPLICATE)) {
			TTLog.d(LOG_TAG, "onFinishUpPic success "+result.code);
			// Each original file is copied to the cache path derived from its uploaded URL before
			// the originals may be deleted, so the picture can still be shown locally.
			saveSendPic(weiboCreateInfo);
			if(weiboCreateInfo.nType != WeiboType.WT_FORWARD)//类型3的动态保留本地图片
			{
				clearSendPic(weiboCreateInfo);
			}
			// Unregisters the picture module from upload notifications once the post has an
			// outcome.
			m_snsFeedPicModule.fini();
			TTUIEvent.onEventCreateSns(TTSDKConstants.TT_COMM_ERR.ERR_OK, weiboCreateInfo.nTransaction);
		} else {
			if(result == null)
			{
				TTLog.e(LOG_TAG, "onFinishUpPic error");
			}
			else
			{
				TTLog.e(LOG_TAG, "onFinishUpPic code = "+result.code + " data = "+result.data);
			}
			// A token error is reported as ERR_TOKEN and never retried, since repeating the
			// request with the same token cannot change it.
			if(result != null && result.code == wWeiboError.WE_ERROR_TOKEN)
			{
				m_snsFeedPicModule.fini();
				TTUIEvent.onEventCreateSns(TTSDKConstants.TT_COMM_ERR.ERR_TOKEN, weiboCreateInfo.nTransaction);
			}
			else
			{
				weiboCreateInfo.nState = eWeiboCreateState.WCS_FAIL;
				weiboCreateInfo.nTryCount++;
				// Example: the count goes 1, 2, 3, 4 with a retry after each, and at 5 the post is
				// reported as ERR_FAILED.
				if(weiboCreateInfo.nTryCount < HTTP_TRY_COUNT)//失败重新创建
				{
					m_CreateFailList.add(weiboCreateInfo);
					reCreateFailSns();
				}
				else
				{
					m_snsFeedPicModule.fini();
					TTUIEvent.onEventCreateSns(TTSDKConstants.TT_COMM_ERR.ERR_FAILED, weiboCreateInfo.nTransaction);
				}
			}
		}	
	}
	
	/**
	 * Relies on every picture having strUrl set, which holds only after all uploads have
	 * succeeded.
	 */
	private void saveSendPic(WeiboCreateInfo weiboCreateInfo)
	{
		TTLog.d(LOG_TAG, "saveSendPic");
		if(weiboCreateInfo.arrPic != null)
		{
			Iterator<WeiboCreatePicInfo> itr = weiboCreateInfo.arrPic.iterator();
			while(itr.hasNext())
			{
				WeiboCreatePicInfo picItem = itr.next();
				if(picItem != null)
				{
					WeibioPicUpInfo upInfo = picItem.upInfo;
					String strSavePath = m_snsFeedPicModule.getUrlLocalPath(upInfo.strUrl, eSnsPicType.SPT_ORIGINAL);
					IMDroidUtil.copyFile(upInfo.strPath, strSavePath);
				}
			}
		}
	}
	
	/**
	 * Deletes the local source files, including the temporary file created by createSdkWeibo.
	 */
	private void clearSendPic(WeiboCreateInfo weiboCreateInfo)
	{
		TTLog.d(LOG_TAG, "clearSendPic");
		if(weiboCreateInfo.arrPic != null)
		{
			Iterator<WeiboCreatePicInfo> itr = weiboCreateInfo.arrPic.iterator();
			while(itr.hasNext())
			{
				WeiboCreatePicInfo picItem = itr.next();
				if(picItem != null)
				{
					WeibioPicUpInfo upInfo = picItem.upInfo;
					IMDroidUtil.delFile(upInfo.strPath);
				}
			}
		}
	}
	//开始动态失败的动态
	public void reCreateFailSns()
	{
		// The queue is copied and cleared first, so failures that occur during these retries are
		// queued for a later call instead of being added to the list being walked.
		TTLog.d(LOG_TAG, "reCreateFailSns");
		ArrayList<WeiboCreateInfo> failList = new ArrayList<WeiboCreateInfo>();
		
		failList.addAll(m_CreateFailList);
		
		m_CreateFailList.clear();
		
		Iterator<WeiboCreateInfo> itr = failList.iterator();
		
		while(itr.hasNext())
		{
			WeiboCreateInfo item = itr.next();
			createSnsByInfo(item);
		}
	}
}
