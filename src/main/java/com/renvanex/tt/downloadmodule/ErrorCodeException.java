/*
 * Checked exception that carries an integer code and a message. The constants fall into two
 * groups: local download and upload failures in the 800 to 810 range, and server-side results that
 * reuse HTTP status values.
 */
package com.renvanex.tt.downloadmodule;

public class ErrorCodeException extends Exception {
	/**
	 * ERROR_URL  客户端错误，错误的url
	 * SAME_File_IS_RUNNING 客户端错误，同一个文件正在下载
	 * FILE_NOT_EXIST  客户端错误，文件不存在
	 * CREATE_FILE_ERROR  客户端错误，创建文件出错
	 * IO_EXCEPTION  客户端错误，io错误
	 * SAME_FILE_IS_EXIST_NOT_REMANE  客户端错误，文件已经存在，并且不rename
	 * MD5NOTSAME	客户端错误，MD5值不同
	 * FILE_INTERRUPT	下载中断，但是可以断点续传
	 * FILE_CANCEL		下载取消，并不可以断点续传
	 * DOWN_FILE_FINISH_FULL_NOT_SAME	文件未被下载完整，并且文件下载完成后和当前的下载文件的md5值不一样
	 * UPLOAD_FILE_IS_SMALL				要上传的文件大小为0
	 */
	public static final int ERROR_URL = 802;
	/**
	 * Client-side codes are not sequential in declaration order. FILE_INTERRUPT means the transfer
	 * can resume from its stored offset, while FILE_CANCEL means it cannot.
	 */
	public static final int SAME_File_IS_RUNNING = 801;
	public static final int FILE_NOT_EXIST = 800;
	public static final int CREATE_FILE_ERROR = 804;
	public static final int IO_EXCEPTION = 803;
	public static final int SAME_FILE_IS_EXIST_NOT_REMANE = 805;
	public static final int MD5NOTSAME = 806;
	public static final int FILE_INTERRUPT = 807;
	public static final int FILE_CANCEL = 808;
	public static final int DOWN_FILE_FINISH_FULL_NOT_SAME = 810; 
	public static final int UPLOAD_FILE_IS_SMALL = 809;

	/**
	 * Holds either a client code or a server code from this class; the exception itself does not
	 * check which group the value belongs to.
	 */
	private int mExceptionId;
	private String mExceptionMessage;
	
	
	
	public int getExceptionId() {
		return mExceptionId;
	}

	public String getExceptionMessage() {
		return mExceptionMessage;
	}

	/**
	 * The superclass is built with no message, so getMessage() returns null; callers must read
	 * getExceptionMessage() instead.
	 */
	public ErrorCodeException(int exceptionId, String exceptionMessage) {
		this.mExceptionId = exceptionId;
		this.mExceptionMessage = exceptionMessage;
	}

	
	/**
	 * SUCCESS		请求成功		200
	 * CLIENT_ERROR	客户端请求出错	400
	 * AUTH_ERROR	客户端权限问题	401
	 * FORBIDDEN_ERROR	禁止访问	403
	 * NOT_FOUND_URI_ERROR	未发现请求内容	405
	 * ACCESS_BROKEN_ERROR	请求中断	408	
	 * ILLEGAL_ARGUMENT		非法参数	409
	 * SERVER_ERROR		服务器出错 500
	 * SERVER_BUSY		服务器负载过高	503	
	 * CONN_NOT_FOUND	未发现原始route的record	406
	*/
	public static final int UNKNOWSTAT = 0;
	/**
	 * The server-side group reuses HTTP numbers, but not every meaning matches standard HTTP.
	 * DATA_NULL, BACKEND_ERROR and ACCESS_ERROR are not listed in the comment above.
	 */
	public static final int SUCCESS = 200;
	public static final int CLIENT_ERROR = 400;
	public static final int AUTH_ERROR = 401;
	public static final int FORBIDDEN_ERROR = 403;
	public static final int NOT_FOUND_URI_ERROR = 405;
	public static final int ACCESS_BROKEN_ERROR = 408;
	public static final int DATA_NULL = 407;
	public static final int ILLEGAL_ARGUMENT = 409;
	public static final int SERVER_ERROR = 500;
	public static final int SERVER_BUSY = 503;
	public static final int CONN_NOT_FOUND = 406;
	public static final int BACKEND_ERROR = 506;
	public static final int ACCESS_ERROR = 404;
}
