/*
 * Downloads each file of one DownLoadTask in turn on a pool thread, writing the HTTP body into the
 * file at mRenameFile and then calling FileOperator.reNameStoreFile once the size check and the
 * optional MD5 check pass. For each file, startDownLoad runs three steps in order. initFile, under
 * a write lock shared by all instances, decides whether to create, resume, rename or overwrite.
 * connectServer opens the connection and leaves its stream in mInputStream. inputstreamToByte
 * copies that stream to disk. The volatile cancel and interrupt flags can be set from other
 * threads and are polled between these steps and after each read, and onFinish is sent for every
 * listed file after the loop ends.
 */
package com.renvanex.tt.downloadmodule;

import android.util.Log;

import com.renvanex.tt.sdk.util.TTLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DownLoadProcess  extends IDownLoadProcess
{
	public static final String TAG = "DownLoadProcess";
	
	/**
	 * Static, so the check-and-register work in initFile runs for only one thread at a time across
	 * every DownLoadProcess instance.
	 */
	public static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	public static ReentrantReadWriteLock.WriteLock write = lock.writeLock();
	/**
	 * True when the next request should resume from mFinishedSize. initFile sets it, connectServer
	 * clears it on a 200, and it makes inputstreamToByte open the file in append mode.
	 */
	private boolean mContinueFlag = false;
	private boolean mMD5compareFlag = true;
	private boolean mRenameFlag = false;
	
	/**
	 * Set from other threads through the setters below; checkCancelInterrupt reads both flags.
	 */
	public volatile boolean mIsCancel = false;
	public volatile boolean mIsInterrupt = false;
	
	private DownLoadTask mTask = null;
	private InputStream mInputStream = null;
	private OutputStream mOutputStream = null;
	private HttpURLConnection mConn = null;
	
	private int mTryTime = 3;
	private boolean mUseProxy = false;
	/**
	 * 10*60*1000 = 600000 ms read timeout (ten minutes); the connect timeout is 60000 ms.
	 */
	public int mReadTimeOut = 10*60*1000;
	public int mConnectTimeOut = 60*1000;
	
	public void setDownLoadTask(DownLoadTask aDownLoadTask)
	{
		mTask = aDownLoadTask;
	}
	
	
	/**
	 * Option setters are ignored once run has set mIsRunning, so a download keeps the settings it
	 * started with.
	 */
	@Override
	public void setContinueFlag(boolean flag){
		if(!mIsRunning)
		    mContinueFlag = flag;
	}
	
	@Override
	public void setMD5compareFlag(boolean flag){
		if(!mIsRunning)
		    mMD5compareFlag = flag;
	}
	
	/**
	 * The cancel and interrupt setters have no mIsRunning guard; they take effect at the next poll
	 * in startDownLoad or inputstreamToByte.
	 */
	@Override
	public void setInterruptFlag(boolean flag){
		mIsInterrupt = flag;
	}
	
	@Override
	public void setCancelFlag(boolean flag){
		mIsCancel = flag;
	}
	
	@Override
	public void setRenameFlag(boolean flag){
		if(!mIsRunning)
		    mRenameFlag = flag;
	}
	
	
	@Override
	public void setReadTimeOut(int aReadTimeout) {
		if(!mIsRunning)
		    this.mReadTimeOut = aReadTimeout;
	}
	
	@Override
	public void setConnectTimeOut(int aConnectTimeout) {
		if(!mIsRunning)
		    this.mConnectTimeOut = aConnectTimeout;
	}
	
	private boolean mIsRunning = false;
	@Override
	public void run()
	{
		mIsRunning = true;
		startDownLoad();
            // Both branches remove the registration under the first file's id.
            if (mTask.getSize() <= 1)
            {
                ProcessingDownLoadTask.removeDownLoadProcess(mTask.getFileDownLoadId());
            }
            else
            {
		    ProcessingDownLoadTask.removeDownLoadProcess(mTask.getFileDownLoadIds()[0]);
            }
	}
	
	
	@Override
	public String[] getTaskIds()
	{
	    return getDownLoadIds();
	}
	
	
	@Override
	public void start()
	{
		
		 // The pool thread calls run, which sets mIsRunning and then does the work.
		 DownLoadManager.mThreadPool.execute(this);
	}
	
	
	private void startDownLoad()
	{
		boolean canDownLoad = false;
		List<DownLoadFileStruct> list = mTask.getDownLoadFileList();
		Iterator<DownLoadFileStruct> itor = list.iterator();
		
		// A break stops the remaining files, while a non-200 response or a caught
		// ErrorCodeException only ends the current file and moves on to the next one.
		while (itor.hasNext())
		{
			DownLoadFileStruct fileInfo = itor.next();
			
			// 设置开始状态
			mTask.onStarted(DownLoadConst.eOperType.downLoad, fileInfo.mDownLoadid);
			try
			{
				if(checkCancelInterrupt(fileInfo)){
					break;
				}
			    
				// A false result means initFile has already stored an error code; the whole task
				// then stops.
				canDownLoad = initFile(fileInfo);
				
				if(!canDownLoad)
					break;
				
				setUseproxy(true);
			    if (checkCancelInterrupt(fileInfo))
			    {
				    break;
			    }
				
				setUseproxy(!mUseProxy);
				// 连接服务器
				int connectRet = connectServer(fileInfo);
				// On a non-OK return, connectServer has already set mErrorCode to SERVER_ERROR;
				// the file leaves the in-progress list and the next file is tried.
				if(connectRet!=HttpURLConnection.HTTP_OK)
				{
					DownloadingFileManager.removeFromList(fileInfo);
					continue;
				}

				if (checkCancelInterrupt(fileInfo))
			    {
				    break;
			    }
				
			    canDownLoad = inputstreamToByte(fileInfo);
				if(!canDownLoad)
					break;
					
			}
			catch (ErrorCodeException e)
			{
				fileInfo.mErrorCode = e.getExceptionId();
				// The offset is saved only when both sizes are non-zero, so a failure before any
				// byte arrived leaves no resume point.
				if(fileInfo.mFullSize!=0 && fileInfo.mFinishedSize!=0)
				    LineBreakAndContinue.saveOffset(fileInfo);
				DownloadingFileManager.removeFromList(fileInfo);
			}
			finally
			{
				// This runs on every exit, including break and continue, so the next file starts
				// with mInputStream and mConn both null.
				if(mInputStream!=null){
					try
					{
						mInputStream.close();
						mInputStream =null;
					}
					catch (IOException e)
					{
						e.printStackTrace();
						
					}		
				}
				
				//disconnect
				if(mConn!=null){
					mConn.disconnect();
					mConn = null;
				}
			
			}
		}
		
		//下载完成调用CallBack
		Iterator<DownLoadFileStruct> finishItor = list.iterator();
		// Every file in the list gets onFinish, even files never tried after a break, and success
		// is reported exactly when mErrorCode equals HTTP_OK.
		while (finishItor.hasNext())
		{
			DownLoadFileStruct struct = finishItor.next();
			if (struct.mErrorCode == HttpURLConnection.HTTP_OK)
			{
				mTask.onFinish(DownLoadConst.eOperType.downLoad, struct.mDownLoadid, true, null, struct.mErrorCode);
			}
			else
			{
				mTask.onFinish(DownLoadConst.eOperType.downLoad, struct.mDownLoadid, false, null, struct.mErrorCode);
			}
			
		}
	}
	
	
	/**
	 * Returns true to tell the caller to stop. Cancel is checked first and wins when both flags
	 * are set. Cancel discards the temp file and the saved offset, while interrupt keeps the
	 * partial data.
	 */
	private boolean checkCancelInterrupt(DownLoadFileStruct aFileStruct)
	{
		boolean result = true;
		if(mIsCancel){
			DownloadingFileManager.removeFromList(aFileStruct);
			aFileStruct.mErrorCode = ErrorCodeException.FILE_CANCEL;
			cancelOperator(aFileStruct);
		}else if(mIsInterrupt){
			DownloadingFileManager.removeFromList(aFileStruct);
			aFileStruct.mErrorCode = ErrorCodeException.FILE_INTERRUPT;
			interruptOperator(aFileStruct);
		}else{
			result = false;
		}
		
		return result;
	}
	
	private void cancelOperator(DownLoadFileStruct aFileStruct){
		FileOperator.deleteTempFile(aFileStruct);
		LineBreakAndContinue.deleteOffset(aFileStruct);
	}

	
	private void interruptOperator(DownLoadFileStruct aFileStruct){
		if(aFileStruct.mFullSize!=0 && aFileStruct.mFinishedSize!=0)
		    LineBreakAndContinue.saveOffset(aFileStruct);
	}
	
	/**
	 * A size or MD5 mismatch discards the data as a cancel does, so a later attempt starts from
	 * zero.
	 */
	private void md5NotSameOper(DownLoadFileStruct aFileStruct){
		FileOperator.deleteTempFile(aFileStruct);
		LineBreakAndContinue.deleteOffset(aFileStruct);
	}
	
	private boolean initFile(DownLoadFileStruct aFileStruct){
		
		
		boolean result = false;
		// Each of the four branches below calls unlock exactly once before result is returned.
		write.lock();
		File filestore = new File(aFileStruct.mStoreFile);
		File filerename = new File(aFileStruct.mRenameFile);
		
		// Another download holds this file: with renaming on it gets a fresh name, otherwise it
		// fails with SAME_File_IS_RUNNING.
		if(DownloadingFileManager.ifFileExist(aFileStruct)){
			//相同的文件正在处理
			Log.d(TAG, "ifFileExist == true相同文件正在处理"+Thread.currentThread());
			if(mRenameFlag){
				Log.d(TAG, "ifFileExist == true相同文件正在处理, 允许重命名"+Thread.currentThread());
				String oldPathName = aFileStruct.mRenameFile;
				// getRename changes mRenameFile, and resetMap re-keys the in-progress entry from
				// the old path to the new one; a freshly created file never resumes.
				FileOperator.getRename(aFileStruct, mRenameFlag);
				
				if(!FileOperator.createFile(aFileStruct)){
					//创建失败
					aFileStruct.mErrorCode = ErrorCodeException.CREATE_FILE_ERROR;
					write.unlock();
				}else{
					//创建成功
					DownloadingFileManager.resetMap(oldPathName, aFileStruct);
					mContinueFlag = false;
					write.unlock();
					result = true;
				}
			}else{
				Log.d(TAG, "ifFileExist == true相同文件正在处理，不允许重命名"+Thread.currentThread());
				aFileStruct.mErrorCode = ErrorCodeException.SAME_File_IS_RUNNING;
				write.unlock();
			}
		}
		else if(filerename.exists()){
			//相同文件存在，但没有被处理,重命名文件存在
			Log.d(TAG, "ifFileExist == false相同文件没有被处理，重命名文件存在"+Thread.currentThread());
			// -1 means no saved offset. Resume only when checkFileAndCfg accepts the offset; for
			// example, an accepted 4000 sets mFinishedSize to 4000, and connectServer then asks
			// for "bytes=4000-".
			long offset = LineBreakAndContinue.getOffset(aFileStruct);
			if(offset != -1){
				boolean sizeMatches = LineBreakAndContinue.checkFileAndCfg(aFileStruct, offset);
				if(!sizeMatches){		            
					mContinueFlag = false;                                                        
				}
				else{
					mContinueFlag = true;
					aFileStruct.mFinishedSize = offset;
				}
			}else{
				mContinueFlag = false;
			}

			DownloadingFileManager.addTaskToList(aFileStruct);
			write.unlock();
			result = true;
		}
		else if(filestore.exists()){
			//相同文件存在，但没有被处理，存储文件存在
			if(mRenameFlag){
				// The stored file exists and renaming is allowed, so a new name is created as in
				// the first branch.
				Log.d(TAG, "ifFileExist == false相同文件没有被处理，存储文件存在，允许重命名"+Thread.currentThread());
				String oldPathName = aFileStruct.mRenameFile;
				FileOperator.getRename(aFileStruct, mRenameFlag);
				if(!FileOperator.createFile(aFileStruct)){
					//创建重命名失败
					aFileStruct.mErrorCode = ErrorCodeException.CREATE_FILE_ERROR;
					write.unlock();
				}else{
					//创建重命名成功
					DownloadingFileManager.resetMap(oldPathName, aFileStruct);
					mContinueFlag = false;
					write.unlock();
					result = true;
				}
			}else{
				Log.d(TAG, "ifFileExist == false相同文件没有被处理，存储文件存在，不允许重命名，将覆盖"+Thread.currentThread());
				// Renaming is off, so the file is registered and downloaded from zero over the
				// existing one.
				DownloadingFileManager.addTaskToList(aFileStruct);
				mContinueFlag = false;
				write.unlock();
				result = true;
			}
		}
		else{
			// Neither file exists: a created file is registered and downloaded from zero.
			Log.d(TAG, "ifFileExist == false相同文件没有被处理，存储文件不存在"+Thread.currentThread());
			//相同文件不存在，存储文件不存在
			if(!FileOperator.createFile(aFileStruct)){
				//文件创建失败
				aFileStruct.mErrorCode = ErrorCodeException.CREATE_FILE_ERROR;
				write.unlock();
			}else{
				DownloadingFileManager.addTaskToList(aFileStruct);
				mContinueFlag = false;
				write.unlock();
				result = true;
			}
		}
		
		return result;
	
	}
	
	
	
	private boolean inputstreamToByte(DownLoadFileStruct aFileStruct) throws ErrorCodeException
	{
		
		int len = -1;
		FileOutputStream fos = null;
	
		try
		{
			// Stays true only when the very first read returns -1, meaning the body was empty.
			boolean isFirstRecv=true;
			BufferUtil buffer = new BufferUtil();
			long totaloffset = aFileStruct.mFinishedSize;
			
			// Append keeps the partial bytes already on disk ahead of the resumed range; otherwise
			// the file is truncated.
			if(mContinueFlag)
				fos = new FileOutputStream(aFileStruct.mRenameFile,true);
			else
		        fos = new FileOutputStream(aFileStruct.mRenameFile);
			
		    
			if(checkCancelInterrupt(aFileStruct)){
				return false;
			}
			
			// Each chunk advances totaloffset and reports progress. Bytes reach disk only when the
			// buffer is full, and setOffset is then called with mFinishedSize equal to the bytes
			// written so far.
			while ((len = mInputStream.read(buffer.mBuffer,buffer.mOffset,BufferUtil.ATTEMPT_READ_SIZE)) != -1)
			{
				isFirstRecv=false;
				totaloffset += len;
				buffer.addOffset(len);
				aFileStruct.mFinishedSize = totaloffset;
				mTask.onProgress(aFileStruct.mDownLoadid , aFileStruct.mFinishedSize , aFileStruct.mFullSize);
								
				if(checkCancelInterrupt(aFileStruct)){
					return false;
				}
				
				if(buffer.isFull()){
					fos.write(buffer.mBuffer, 0, buffer.mOffset);
					fos.flush();
					
					aFileStruct.mFinishedSize = totaloffset;
					LineBreakAndContinue.setOffset(aFileStruct);
					buffer.initBuffer();
				}
			}
			
			// An empty body counts as SERVER_ERROR.
			if (isFirstRecv && len == -1) {
			    DownloadingFileManager.removeFromList(aFileStruct);
			    aFileStruct.mErrorCode = ErrorCodeException.SERVER_ERROR;
			    return false;
			}
			
			//写入缓冲区中剩余的数据
			fos.write(buffer.mBuffer, 0, buffer.mOffset);
			fos.flush();
			fos.close();
			fos = null;
			
			aFileStruct.mFinishedSize = totaloffset;
			// For example, a 206 with 4000 bytes already finished and a Content-Length of 6000
			// gives mFullSize 10000, so the body must add exactly 6000 bytes.
			if(aFileStruct.mFinishedSize != aFileStruct.mFullSize){
				//下载文件大小不一致
				DownloadingFileManager.removeFromList(aFileStruct);
				aFileStruct.mErrorCode = ErrorCodeException.DOWN_FILE_FINISH_FULL_NOT_SAME;
				md5NotSameOper(aFileStruct);
				return false;
			}
			
			// MD5 is checked only when comparing is on and an expected value was given, and only
			// after the size check passes.
			if (mMD5compareFlag && null != aFileStruct.mMD5value) {
				if (!MD5Util.compareMD5(aFileStruct.mMD5value, aFileStruct.mRenameFile))
				{
					//下载文件MD5不同
					DownloadingFileManager.removeFromList(aFileStruct);
					aFileStruct.mErrorCode = ErrorCodeException.MD5NOTSAME;
					md5NotSameOper(aFileStruct);
					return false;
				}
			}
			
			// This line is reached only after both checks pass. The file is renamed before the
			// success code is stored, the saved offset is deleted, and the entry is released.
			FileOperator.reNameStoreFile(aFileStruct);	
			aFileStruct.mErrorCode = HttpURLConnection.HTTP_OK;
			LineBreakAndContinue.deleteOffset(aFileStruct);
			DownloadingFileManager.removeFromList(aFileStruct);
			
		}
		
		catch (FileNotFoundException e)
		{
			// FileNotFoundException is a subclass of IOException, so it must be caught first.
			// Every failure becomes an ErrorCodeException, which startDownLoad catches.
			throw new ErrorCodeException(ErrorCodeException.FILE_NOT_EXIST, "file not exist");
		}
		catch (IOException e)
		{
			throw new ErrorCodeException(ErrorCodeException.IO_EXCEPTION, "stream read write error");
		}
		catch(Exception e)
		{
			throw new ErrorCodeException(ErrorCodeException.IO_EXCEPTION, e.getMessage());
		}
		finally
		{
			try
			{
				// After a normal finish fos is already null; this close covers early returns and
				// exceptions.
				if (fos != null)
				{
					fos.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
				
		}
		
		return true;
		
	}
	
	
	
	private int connectServer(DownLoadFileStruct aFileStruct) throws ErrorCodeException
	{
		int result = aFileStruct.mErrorCode;
		
		try
		{
			String reqUrl = aFileStruct.mDownLoadUrl;
		    URL targetUrl = new URL(reqUrl);
		    
		    mConn = (HttpURLConnection) targetUrl.openConnection();
			
			//设置超时
			mConn.setReadTimeout(mReadTimeOut);  
			
			mConn.setDoInput(true);  
			mConn.setConnectTimeout(mConnectTimeOut);
		    mConn.setRequestProperty("Connection", "Keep-Alive");
		    // Identity encoding asks for an uncompressed body, so the byte count can be compared
		    // with Content-Length.
		    mConn.setRequestProperty("Accept-Encoding", "identity");
			mConn.setRequestMethod("GET");

			if(aFileStruct.mSessionId != null){
				mConn.setRequestProperty("Cookie", aFileStruct.mSessionId);
				TTLog.d(TAG, "cookie set");
			}
			
			//断点续传
            if(mContinueFlag)
            {
            	// For example, mFinishedSize 4000 gives the header value "bytes=4000-", an
            	// open-ended range.
            	mConn.setRequestProperty("RANGE", DownLoadUtil.getContinueParaMeter(aFileStruct.mFinishedSize));
            }
             
			//连接服务器
            mConn.connect();  
            TTLog.d(TAG, "connect success");
            
            //获取响应码
			int responseCode = mConn.getResponseCode();
			
			// A 206 is accepted only while resuming; any other code returns SERVER_ERROR.
			if(responseCode == HttpURLConnection.HTTP_OK)
			{
				long fullsize = mConn.getContentLength();
				aFileStruct.mFullSize = fullsize;
				// A 200 carries the whole file even when a range was asked for, so the file
				// starts over.
				mContinueFlag = false;
				aFileStruct.mFinishedSize = 0;
			}
			else if(responseCode == HttpURLConnection.HTTP_PARTIAL && mContinueFlag)
			{
	            // For a 206, Content-Length counts only the remaining bytes, so the bytes already
	            // on disk are added back.
	            long fullsize = mConn.getContentLength();
	            fullsize += aFileStruct.mFinishedSize;
	            aFileStruct.mFullSize = fullsize;
	        }
			else
			{
				result = ErrorCodeException.SERVER_ERROR;
				aFileStruct.mErrorCode = result;
				return result;
			}
			
			// For UT_TTPIC the set-cookie value must end in 1. For example, "a=1; b=2" is cut to
			// "a=1", the text after the last '=' is "1", and the check passes. A missing header
			// leaves uid at 0 and fails.
			if(aFileStruct.mPicType==DownLoadConst.ePicType.UT_TTPIC){
				String cookie = mConn.getHeaderField("set-cookie");
				int uid = 0;
				if(cookie!=null){
					if(cookie.contains(";")){
						String [] arr = cookie.split(";");
						if(arr!=null&&arr.length>0&&arr[0]!=null){
							cookie = arr[0];
						}
					}
					
					String uidstr = DownLoadUtil.getLastResultValue(cookie, '=');
					// A non-numeric value throws NumberFormatException, and the final catch turns
					// it into SERVER_ERROR.
					if(uidstr!=null) uid = Integer.valueOf(uidstr);
				}
				
				if(uid!=1){
					result = ErrorCodeException.SERVER_ERROR;
					aFileStruct.mErrorCode = result;
					return result;
				}
			}
			

			result = HttpURLConnection.HTTP_OK;

			// Kept in a field for inputstreamToByte; startDownLoad's finally block closes it.
			mInputStream = mConn.getInputStream();
			return result;
		}
		catch(MalformedURLException e){
			// MalformedURLException and ProtocolException are subclasses of IOException, so their
			// catches come first. Each catch records its code in mErrorCode and rethrows.
			result = ErrorCodeException.ERROR_URL;
			aFileStruct.mErrorCode = result;
			throw new ErrorCodeException(result, "url is error");
			
		}
		catch(ProtocolException e){	
			
			aFileStruct.mErrorCode = ErrorCodeException.SERVER_ERROR;
			throw new ErrorCodeException(ErrorCodeException.SERVER_ERROR, "server is error");
			
		}
		catch(IOException e){	
			TTLog.d(TAG, "connect error");
			result = ErrorCodeException.IO_EXCEPTION;
			aFileStruct.mErrorCode = result;
			throw new ErrorCodeException(result, "IO exception");
			
		}
		
		catch(Exception e){
			
			aFileStruct.mErrorCode = ErrorCodeException.SERVER_ERROR;
			throw new ErrorCodeException(ErrorCodeException.SERVER_ERROR, "server is error");
			
		}
		

	}
	
	
	
	void setUseproxy(boolean flag){
		this.mUseProxy = flag;
	}
	
		
	/**
	 * Returns null when no task has been set.
	 */
	private String[] getDownLoadIds()
	{
		return mTask != null ? mTask.getFileDownLoadIds() : null;
	}
	
	
}
