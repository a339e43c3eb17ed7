/*
 * Static registry of running DownLoadProcess objects keyed by task id, with every access
 * synchronized on the class. getDownLoadProcess returns null for unknown ids, and adding an
 * existing id replaces the previous process.
 */
package com.renvanex.tt.downloadmodule;

import java.util.HashMap;

public class ProcessingDownLoadTask {
	public static HashMap<String, DownLoadProcess> mDownLoadProcessMap = new HashMap<String, DownLoadProcess>();
	
	public static synchronized boolean isTaskExist(String aTaskId) {
		return mDownLoadProcessMap.containsKey(aTaskId);
	}
	
	public static synchronized DownLoadProcess getDownLoadProcess(String aTaskId) {
		if (mDownLoadProcessMap.containsKey(aTaskId)) {
			return mDownLoadProcessMap.get(aTaskId);
		}
		return null;
	}
	public static synchronized void addDownLoadProcess(String aTaskId, DownLoadProcess aProcess) {
		mDownLoadProcessMap.put(aTaskId, aProcess);
	}
	
	public static synchronized void removeDownLoadProcess(String aTaskId) {
		mDownLoadProcessMap.remove(aTaskId);
	}
}
