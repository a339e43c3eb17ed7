/*
 * Holds the files of one download job and forwards the job's callbacks to DownLoadCenter's static
 * notifiers. Each constructor adds exactly one DownLoadFileStruct. DownLoadProcess reads the list,
 * keys its registration by the first id, and calls onStarted, onProgress and onFinish as it works.
 * onConnectedSuccess and onFail do nothing, and onFinish passes neither the operation type nor the
 * token.
 */
package com.renvanex.tt.downloadmodule;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownLoadTask implements IDownUpLoadNotify
{
	
	/**
	 * getDownLoadFileList returns this same list, so callers read and change it directly.
	 */
	public List<DownLoadFileStruct> mDownLoadFilelist = new ArrayList<DownLoadFileStruct>();
	
    public static final int ONSTART 	= 1;
    public static final int ONPROGRESS 	= 2;
    public static final int ONFINISH 	= 3;
    
	public DownLoadTask(String aFile , String aUrl , int nPictype)
	{
		DownLoadFileStruct fileInfo = new DownLoadFileStruct(aFile , aUrl , nPictype);
	    mDownLoadFilelist.add(fileInfo);
	}
	
	public DownLoadTask(String aFile , String aUrl, long lUserId, BigInteger lHighMD5, BigInteger lLowMd5, long lToken, int nWorkType, long lMsgId, int x, int y, String strGUID, String strIndex, String strFileType)
	{
		// Session files always get UT_TTPIC, which makes connectServer require the uid cookie check.
		DownLoadFileStruct fileInfo = new DownLoadFileStruct(aFile, aUrl, DownLoadConst.ePicType.UT_TTPIC);
		fileInfo.SetSession(lUserId, lHighMD5, lLowMd5, lToken, nWorkType, lMsgId, x, y, strGUID, strIndex, strFileType);
		mDownLoadFilelist.add(fileInfo);
		
	}
	
	
	public int getSize(){
		return mDownLoadFilelist.size();
	}
	
	public String getFileDownLoadId()
	{
		// get(0) needs at least one file, which both constructors provide.
		DownLoadFileStruct file = mDownLoadFilelist.get(0);
		return file.mDownLoadid;
	}
	
	
	public String[] getFileDownLoadIds()
	{
		// Ids come out in list order, so index 0 matches getFileDownLoadId.
		String[] ids = new String[mDownLoadFilelist.size()];
		Iterator<DownLoadFileStruct> itor = mDownLoadFilelist.iterator();
		int index = 0;
		while (itor.hasNext())
		{
			DownLoadFileStruct file = itor.next();
			ids[index] = file.mDownLoadid;
			index ++;
		}
		
		return ids;
	}
	
	public List<DownLoadFileStruct> getDownLoadFileList()
	{
		return mDownLoadFilelist;
	}

	@Override
	public void onFinish(int aOpertype, String aFileId, boolean aSuccess, String aToken, int aErrorCode)
	{
		DownLoadCenter.notifyObserver(aFileId, aSuccess, DownLoadConst.eNotifyTppe.finish, aErrorCode);
		
	}

	@Override
	public void onStarted(int aOpertype, String aFileId)
	{
		DownLoadCenter.notifyObserver(aFileId, DownLoadConst.eNotifyTppe.start);
	}


	@Override
	public void onConnectedSuccess()
	{		
	}
	
	@Override
	public void onProgress(String strId, long uFinishedSize, long uFullSize)
	{
		DownLoadCenter.notifyProgress(strId, uFinishedSize, uFullSize);
	}
	
	@Override
	public void onFail()
	{		
	}

}
