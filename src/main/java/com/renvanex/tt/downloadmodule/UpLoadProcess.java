/*
 * Uploads each file of an UpLoadTask by HTTP POST on a pool thread and reports start, progress and
 * finish through the task's callbacks. run marks the process as running, which freezes the timeout
 * and retry settings, then walks the task's file list twice: first it posts each eligible file,
 * then it reports each file's final mErrorCode through onFinish. Before posting, checkIsContinue
 * registers the file with UpLoadingFileManager under a static write lock that all instances share,
 * and the file is removed from that list once its post returns. Files of type 2 go out as one
 * multipart part and the response body becomes the token. Other files go out as a raw body; their
 * token comes from the set-cookie header and success is read from the body.
 */
package com.renvanex.tt.downloadmodule;

import com.renvanex.tt.sdk.util.TTLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * mConn is a single field that every attempt of both post methods reuses; it is set when a
 * connection opens and cleared in each finally block.
 */
public class UpLoadProcess extends IUpLoadProcess implements Serializable {
	public static final String TAG = "UpLoadProcess";
	// 从网络读取的buffit的经验值。
	public static final int READSIZEFROMNET = 1024;
	// 从网络读取流中单次读取大小
	public static final int READSIZEONETIME = 200;
	// 文件读取的buffer大小，经验值，注意要和文件大小联系起来：
	public static final int READSIZE = 10240;
	// 文件读取的最大值。
	public static final int FILEMAXSIZE = 102400;
	// 文件读取的最小值。
	public static final int FILEMINSIZE = 10240;

	/**
	 * Charset used by both post methods to turn the collected response bytes into a String.
	 */
	public static final String SERVERENCODETYPE = "ASCII";

	/**
	 * Static, so it is shared by every instance; only its write lock is used, to make the exist
	 * check and the add in checkIsContinue one step.
	 */
	public static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	public static ReentrantReadWriteLock.WriteLock write = lock.writeLock();

	// 定义上传图片所需图片大小信息
	public static final int NEW_WIDTH = 400;
	public static final int NEW_HEIGHT = 400;

	// 连接重试次数。
	private int mConnectTryTime = 3;
	// 读写超时时间。
	private int mReadTimeOut = 60 * 1000;
	/**
	 * Connect and read timeouts are in milliseconds (60 * 1000 is 60 seconds) and are applied to
	 * each attempt's new connection.
	 */
	private int mConnectTimeOut = 60 * 1000;

	/**
	 * Must be set through setUpLoadTask before start, because startUpLoad dereferences it without
	 * a null check.
	 */
	private UpLoadTask mTask = null;
	private HttpURLConnection mConn = null;

	/**
	 * Once run sets this, the three setters below ignore new values; nothing in this class clears
	 * it.
	 */
	private boolean mIsRunning = false;

	@Override
	public void run() {
		// Set before the upload begins, so a later setter call cannot change timeouts or the retry
		// count during a run.
		mIsRunning = true;
		startUpLoad();
	}

	@Override
	public void setReadTimeOut(int aReadTimeout) {
		if (!mIsRunning) {
			mReadTimeOut = aReadTimeout;
		}
	}

	@Override
	public void setConnectTimeOut(int aConnectTimeout) {
		if (!mIsRunning) {
			mConnectTimeOut = aConnectTimeout;
		}
	}

	@Override
	public void setTryConnectTime(int aConnectTryTime) {
		if (!mIsRunning) {
			mConnectTryTime = aConnectTryTime;
		}
	}

	/**
	 * Call before start; the getters below return null until a task is set.
	 */
	public void setUpLoadTask(UpLoadTask aUpLoadTask) {
		mTask = aUpLoadTask;
	}

	public String getFileUpLoadId() {
		return mTask != null ? mTask.getFileUpLoadId() : null;
	}

	public String[] getFileUploadIds() {
		return mTask != null ? mTask.getFileUpLoadIds() : null;

	}

	@Override
	public String[] getTaskIds() {
		return getFileUploadIds();
	}

	/**
	 * Queues this process on the shared executor, so run and the whole upload happen on a pool
	 * thread.
	 */
	@Override
	public void start() {
		UpLoadManager.mThreadPoolExecutor.execute(this);
	}

	private void startUpLoad() {
		List<UpLoadFileStruct> list = this.mTask.getUpLoadFileList();
		Iterator<UpLoadFileStruct> itor = list.iterator();
		while (itor.hasNext()) {
			UpLoadFileStruct fileStruct = itor.next();
			// a file marked as too small to upload is skipped
			if (fileStruct.mErrorCode == ErrorCodeException.UPLOAD_FILE_IS_SMALL) {
				continue;
			}
			// onStarted fires for every file that is not skipped, including files that
			// checkIsContinue then rejects.
			mTask.onStarted(DownLoadConst.eOperType.upLoad,
					fileStruct.mUpLoadid);
			// Only files that were registered are posted; a rejected file keeps the error code
			// that checkIsContinue set.
			if (checkIsContinue(fileStruct)) {
				if (fileStruct.mUpType == 2) {
					postSnsData(fileStruct);
				} else {
					postServerCookie(fileStruct);
				}
				// Runs after either post method returns, whether the file succeeded or failed,
				// since both methods catch every exception.
				UpLoadingFileManager.removeFromList(fileStruct);
			}
		}

		// Second pass: every file, including the skipped small ones, gets onFinish, and success is
		// reported only when mErrorCode equals 200.
		itor = list.iterator();
		while (itor.hasNext()) {
			UpLoadFileStruct struct = itor.next();
			if (struct.mErrorCode == HttpURLConnection.HTTP_OK) {
				mTask.onFinish(DownLoadConst.eOperType.upLoad,
						struct.mUpLoadid, true, struct.mToken, struct.mErrorCode);
			} else {
				mTask.onFinish(DownLoadConst.eOperType.upLoad,
						struct.mUpLoadid, false, struct.mToken,
						struct.mErrorCode);
			}
		}

	}

	/**
	 * Returns true only after adding the file to UpLoadingFileManager; each branch releases the
	 * write lock itself after its own work is done.
	 */
	private boolean checkIsContinue(UpLoadFileStruct aFileStruct) {
		boolean res = false;
		write.lock();
		if (UpLoadingFileManager.ifFileExist(aFileStruct)) {
			write.unlock();
			aFileStruct.mErrorCode = ErrorCodeException.SAME_File_IS_RUNNING;
		} else {
			File file = new File(aFileStruct.mFile);
			if (!file.exists()) {
				aFileStruct.mErrorCode = ErrorCodeException.FILE_NOT_EXIST;
				write.unlock();
			} else {
				// -1 marks an unknown size; for example a 25000-byte file gets mFullSize 25000,
				// which the progress callbacks and the size check after sending then use.
				if (aFileStruct.mFullSize == -1L) {
					aFileStruct.mFullSize = file.length();
				}
				UpLoadingFileManager.addTaskToList(aFileStruct);
				write.unlock();
				res = true;
			}
		}
		return res;
	}

	/**
	 * Sends the file as one multipart/form-data part and stores the whole response body as mToken.
	 */
	private void postSnsData(UpLoadFileStruct aFileStruct) {
		int attempt = 0;
		DataOutputStream outputnet = null;
		DataInputStream inputfile = null;
		// Allocated once per call, so any growth carries over to later attempts.
		byte[] buffernet = new byte[READSIZEFROMNET];
		int sizenet = 0;
		int sizefull = 0;

		// attempt grows only in the catch blocks; success or a size mismatch breaks out instead.
		while (attempt < mConnectTryTime) {
			try {
				URL url = new URL(aFileStruct.mUpLoadUrl);
				mConn = (HttpURLConnection) url.openConnection();
				// set cookie
				if (aFileStruct.mSessionId != null) {
					mConn.setRequestProperty("Cookie", aFileStruct.mSessionId);
				}

				mConn.setDoOutput(true);
				mConn.setDoInput(true);
				mConn.setUseCaches(false);
				mConn.setRequestMethod("POST");
				mConn.setConnectTimeout(mConnectTimeOut);
				mConn.setReadTimeout(mReadTimeOut);
				mConn.setRequestProperty("Connection", "Keep-Alive");
				mConn.setRequestProperty("Content-type",
						"multipart/form-data;   boundary=---------------------------7dd132ea0880");

				mConn.connect();
				outputnet = new DataOutputStream(
						mConn.getOutputStream());

				File file = new File(aFileStruct.mFile);

				inputfile = new DataInputStream(
						new BufferedInputStream(new FileInputStream(file)));

				int size = 0;

				byte buffer[] = new byte[READSIZE];

				// multipart header of the single file part
				String strFormStart = "-----------------------------7dd132ea0880\r\n";
				// The filename field carries the full local path from mFile, and the part type is
				// always image/jpg.
				String strFormDisposition = "Content-Disposition: form-data; name=\"userfile\"; filename=\""
						+ aFileStruct.mFile + "\"\r\n";
				String strFormType = "Content-Type: image/jpg\r\n\r\n";

				outputnet.writeBytes(strFormStart);
				outputnet.writeBytes(strFormDisposition);
				outputnet.writeBytes(strFormType);

				// Each read takes at most READSIZE (10240) bytes; for example a 25000-byte file
				// might go in chunks of 10240, 10240 and 4520, with onProgress after each.
				while ((size = inputfile.read(buffer, 0,
						READSIZE)) != -1) {
					outputnet.write(buffer, 0, size);
					aFileStruct.mFinishedSize += size;
					mTask.onProgress(aFileStruct.mUpLoadid,
							aFileStruct.mFinishedSize, aFileStruct.mFullSize);
				}
				String strFormEnd = "\r\n-----------------------------7dd132ea0880--\r\n";

				outputnet.writeBytes(strFormEnd);

				inputfile.close();
				inputfile = null;

				outputnet.flush();
				outputnet.close();
				outputnet = null;

				// A count that differs from mFullSize, for example after the file changed since
				// its size was taken, ends the upload as a server error without reading the
				// response and without a retry.
				if (aFileStruct.mFinishedSize != aFileStruct.mFullSize) {
					aFileStruct.mErrorCode = ErrorCodeException.SERVER_ERROR;
					aFileStruct.mContent = null;
					break;
				}

				TTLog.d(TAG, "getInputStream start");
				// For an HTTP error status this throws an IOException, or a FileNotFoundException
				// for 404, which the retry catches handle.
				InputStream inputnet = mConn.getInputStream();
				TTLog.d(TAG, "getInputStream finish");

				// Each read appends after the bytes already received, so sizefull ends as the
				// total response length; buffernet doubles whenever a read might not fit.
				sizefull = 0;
				while ((sizenet = inputnet.read(buffernet, sizefull,
						READSIZEONETIME)) != -1) {
					TTLog.d(TAG, "inputnet.read");
					sizefull += sizenet;
					// For example, with the starting 1024-byte buffer, once 900 bytes are in, 900
					// + 200 > 1024, so it grows to 2048 and the next 200-byte read still fits at
					// offset sizefull.
					if (sizefull + READSIZEONETIME > buffernet.length) {
						buffernet = Arrays.copyOf(buffernet, buffernet.length * 2);
					}
				}

				TTLog.d(TAG, "inputnet.read finish");
				String resultString = new String(buffernet, 0, sizefull,
						SERVERENCODETYPE);
				TTLog.d(TAG, "resultString = " + resultString);
				aFileStruct.mToken = resultString;

				// The HTTP status is not checked here; reading the body without an exception
				// counts as success.
				aFileStruct.mErrorCode = HttpURLConnection.HTTP_OK;

				aFileStruct.mContent = null;
				break;
			} catch (MalformedURLException e) {
				TTLog.e(TAG, "MalformedURLException" + e.getMessage());
				// The last of the mConnectTryTime attempts sets the error code and returns.
				// Earlier failures call initDown and retry.
				if (attempt + 1 >= mConnectTryTime) {
					aFileStruct.mErrorCode = ErrorCodeException.ERROR_URL;
					return;
				} else {
					aFileStruct.initDown();
				}
				attempt++;
			} catch (ProtocolException e) {
				TTLog.e(TAG, "ProtocolException" + e.getMessage());
				if (attempt + 1 >= mConnectTryTime) {
					aFileStruct.mErrorCode = ErrorCodeException.SERVER_ERROR;
					return;
				} else {
					aFileStruct.initDown();
				}
				attempt++;
			} catch (FileNotFoundException e) {
				TTLog.e(TAG, "FileNotFoundException" + e.getMessage());
				if (attempt + 1 >= mConnectTryTime) {
					aFileStruct.mErrorCode = ErrorCodeException.FILE_NOT_EXIST;
					return;
				} else {
					aFileStruct.initDown();
				}
				attempt++;
			} catch (IOException e) {
				TTLog.e(TAG, "IOException" + e.getMessage());

				if (attempt + 1 >= mConnectTryTime) {
					aFileStruct.mErrorCode = ErrorCodeException.IO_EXCEPTION;
					return;
				} else {
					aFileStruct.initDown();
				}
				attempt++;
			} catch (Exception e) {
				TTLog.e(TAG, "Exception" + e.getMessage());

				if (attempt + 1 >= mConnectTryTime) {
					aFileStruct.mErrorCode = ErrorCodeException.SERVER_ERROR;
					return;
				} else {
					aFileStruct.initDown();
				}
				attempt++;
			} finally {
				if (outputnet != null) {
					try {
						outputnet.close();
					} catch (IOException e) {
						TTLog.e(TAG, "IOException" + e.getMessage());
					}
					outputnet = null;
				}
				if (inputfile != null) {
					try {
						inputfile.close();
					} catch (IOException e) {
						TTLog.e(TAG, "IOException" + e.getMessage());
					}
					inputfile = null;
				}
				if (mConn != null) {
					mConn.disconnect();
					mConn = null;
				}
			}
		}
	}

	/**
	 * Streams the raw file bytes as the request body with no content type, takes the token from
	 * set-cookie, and decides success from a value in the response body.
	 */
	private void postServerCookie(UpLoadFileStruct aFileStruct) {
		int attempt = 0;
		OutputStream outputnet = null;
		DataInputStream inputfile = null;
		byte[] buffernet = new byte[READSIZEFROMNET];
		int sizenet = 0;
		int sizefull = 0;
		// Starts at 0 and is declared outside the loop, so a body that yields no value leaves it
		// at 0, which counts as failure.
		int successResult = 0;

		while (attempt < mConnectTryTime) {
			try {
				URL url = new URL(aFileStruct.mUpLoadUrl);
				mConn = (HttpURLConnection) url.openConnection();
				// set cookie
				if (aFileStruct.mSessionId != null) {
					mConn.setRequestProperty("Cookie", aFileStruct.mSessionId);
				}

				mConn.setDoOutput(true);
				mConn.setDoInput(true);
				mConn.setUseCaches(false);
				mConn.setRequestMethod("POST");
				mConn.setConnectTimeout(mConnectTimeOut);
				mConn.setReadTimeout(mReadTimeOut);
				mConn.setRequestProperty("Connection", "Keep-Alive");

				mConn.connect();
				outputnet = mConn.getOutputStream();

				File file = new File(aFileStruct.mFile);
				inputfile = new DataInputStream(new BufferedInputStream(
						new FileInputStream(file)));
				int size = 0;

				byte buffer[] = new byte[READSIZE];

				while ((size = inputfile.read(buffer, 0, READSIZE)) != -1) {
					outputnet.write(buffer, 0, size);
					// Flushes after every chunk, so onProgress follows each write to the
					// connection.
					outputnet.flush();
					aFileStruct.mFinishedSize += size;
					mTask.onProgress(aFileStruct.mUpLoadid,
							aFileStruct.mFinishedSize, aFileStruct.mFullSize);
				}

				inputfile.close();
				inputfile = null;

				outputnet.flush();
				outputnet.close();
				outputnet = null;

				if (aFileStruct.mFinishedSize != aFileStruct.mFullSize) {
					aFileStruct.mErrorCode = ErrorCodeException.SERVER_ERROR;
					aFileStruct.mContent = null;
					break;
				}

				TTLog.d(TAG, "getResponseCode start");
				// This path, unlike postSnsData, checks the status explicitly; getResponseCode
				// does not throw for error statuses.
				int responseCode = mConn.getResponseCode();
				TTLog.d(TAG, "getResponseCode finish");

				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputnet = mConn.getInputStream();

					// get cookie.
					String cookieValue = mConn.getHeaderField("set-cookie");
					// mToken is set before the body is checked, so the cookie value (null if the
					// header is absent) is kept even when the body reports failure.
					aFileStruct.mToken = cookieValue;

					// end of the stream
					sizefull = 0;
					while ((sizenet = inputnet.read(buffernet, sizefull,
							READSIZEONETIME)) != -1) {
						sizefull += sizenet;
						if (sizefull + READSIZEONETIME > buffernet.length) {
							buffernet = Arrays.copyOf(buffernet, buffernet.length * 2);
						}
					}
					String resultString = new String(buffernet, 0, sizefull,
							SERVERENCODETYPE);
					// the server answers with "...=<result>", 1 means success
					String result = DownLoadUtil.getLastResultValue(
							resultString, '=');
					// For example, a value of " 1 " trims to 1 and the file succeeds, while "abc"
					// falls back to 0 and is a server error.
					if (result != null) {
						try {
							successResult = Integer.valueOf(result.trim());
						} catch (NumberFormatException e) {
							successResult = 0;
						}
					}

					if (successResult == 1) {
						aFileStruct.mErrorCode = HttpURLConnection.HTTP_OK;
						TTLog.d(TAG, "server result success");
					} else {
						aFileStruct.mErrorCode = ErrorCodeException.SERVER_ERROR;
						TTLog.e(TAG, "server result error " + successResult);
					}
				} else {
					// A non-200 status is recorded without a retry, because the break below ends
					// the loop.
					aFileStruct.mErrorCode = ErrorCodeException.SERVER_ERROR;
					TTLog.e(TAG, "server responseCode error" + responseCode);
				}
				// Every response branch reaches this point, so any completed response ends the
				// retry loop; only exceptions cause another attempt.
				aFileStruct.mContent = null;
				break;
			} catch (MalformedURLException e) {
				TTLog.e(TAG, "MalformedURLException" + e.getMessage());

				if (attempt + 1 >= mConnectTryTime) {
					aFileStruct.mErrorCode = ErrorCodeException.ERROR_URL;
					return;
				} else {
					aFileStruct.initDown();
				}
				attempt++;
			} catch (ProtocolException e) {
				TTLog.e(TAG, "ProtocolException" + e.getMessage());

				if (attempt + 1 >= mConnectTryTime) {
					aFileStruct.mErrorCode = ErrorCodeException.SERVER_ERROR;
					return;
				} else {
					aFileStruct.initDown();
				}
				attempt++;
			} catch (FileNotFoundException e) {
				TTLog.e(TAG, "FileNotFoundException" + e.getMessage());

				if (attempt + 1 >= mConnectTryTime) {
					aFileStruct.mErrorCode = ErrorCodeException.FILE_NOT_EXIST;
					return;
				} else {
					aFileStruct.initDown();
				}
				attempt++;
			} catch (IOException e) {
				TTLog.e(TAG, "IOException" + e.getMessage());
				if (attempt + 1 >= mConnectTryTime) {
					aFileStruct.mErrorCode = ErrorCodeException.IO_EXCEPTION;
					return;
				} else {
					aFileStruct.initDown();
				}
				attempt++;
			} catch (Exception e) {
				TTLog.e(TAG, "Exception" + e.getMessage());
				if (attempt + 1 >= mConnectTryTime) {
					aFileStruct.mErrorCode = ErrorCodeException.SERVER_ERROR;
					return;
				} else {
					aFileStruct.initDown();
				}
				attempt++;
			} finally {
				if (outputnet != null) {
					try {
						outputnet.close();
					} catch (IOException e) {
						TTLog.e(TAG, "IOException" + e.getMessage());
					}
					outputnet = null;
				}
				if (inputfile != null) {
					try {
						inputfile.close();
					} catch (IOException e) {
						TTLog.e(TAG, "IOException" + e.getMessage());
					}
					inputfile = null;
				}
				if (mConn != null) {
					mConn.disconnect();
					mConn = null;
				}
			}
		}
	}
}
