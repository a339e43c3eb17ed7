/*
 * Keeps a static registry of downloads in progress, keyed by each struct's mRenameFile path, so a
 * second task for the same temporary file can be detected. All methods lock on the class.
 */
package com.renvanex.tt.downloadmodule;

import java.util.HashMap;

public class DownloadingFileManager {

	public static HashMap<String, DownLoadFileStruct> mAllDownFileMap = new HashMap<String, DownLoadFileStruct>();

	public static synchronized void addTaskToList(DownLoadFileStruct aFileStruct) {
		mAllDownFileMap.put(aFileStruct.mRenameFile, aFileStruct);
	}

	public static synchronized void removeFromList(DownLoadFileStruct aFileStruct) {
		mAllDownFileMap.remove(aFileStruct.mRenameFile);
	}
	
	/**
	 * The old key is removed before the new one is inserted, so a struct whose temporary name
	 * changed keeps exactly one entry rather than being listed under both paths.
	 */
	public static synchronized void resetMap(String aOldFile, DownLoadFileStruct aNewStruct) {
		mAllDownFileMap.remove(aOldFile);
		mAllDownFileMap.put(aNewStruct.mRenameFile, aNewStruct);
	}
	
	public static synchronized boolean ifFileExist(DownLoadFileStruct aFileStruct) {
		return mAllDownFileMap.containsKey(aFileStruct.mRenameFile);
	}
	
}
