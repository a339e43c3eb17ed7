package com.renvanex.tt.downloadmodule;

/**
 * Callbacks from download and upload tasks. onProgress passes bytes done and the total file size.
 */
public interface IDownUpLoadNotify {
	/**
	 * 
	 * @param aType 下载类型
	 * @param aId 获取的任务的id
	 */
	public void onStarted(int aType, String aId);

	/**
	 * 
	 * @param aId taskid
	 * @param aProgress 当前完成了多少字节
	 * @param aTotal 整个文件大小
	 */
	public void onProgress(String aId, long aProgress, long aTotal);

	/**
	 * 
	 * @param aType 类型（0 下载，1 上传）
	 * @param aFile 文件
	 * @param ifSuccess 是否成功
	 * @param aMessage 消息
	 * @param aCode 错误码
	 */
	public void onFinish(int aType, String aFile, boolean ifSuccess,
			String aMessage, int aCode);

	public void onConnectedSuccess();

	public void onFail();
}
