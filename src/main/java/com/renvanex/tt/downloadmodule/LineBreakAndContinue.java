/*
 * Manages resume offsets held in CfgFileManager's in-memory maps, keyed first by directory
 * (mFilePath) and then by temporary file (mRenameFile). setOffset records mFinishedSize in memory
 * only; saveOffset and deleteOffset write the directory's map through CfgFileManager.writeCfgFile.
 */
package com.renvanex.tt.downloadmodule;

import java.io.File;
import java.util.HashMap;

public class LineBreakAndContinue {
	/**
	 * -1 means "no offset recorded", because 0 is a valid stored offset.
	 */
	public static synchronized long getOffset(DownLoadFileStruct aFileStruct) {
		HashMap<String, Long> map = CfgFileManager.getCfgFileBypath(aFileStruct.mFilePath);
		if (map != null && map.containsKey(aFileStruct.mRenameFile)) {
			return map.get(aFileStruct.mRenameFile);
		} 
		return -1;
	}
	
	/**
	 * On the first offset in a directory, a new map is created and registered under mFilePath in
	 * CfgFileManager.mCfgMap. Nothing is persisted until saveOffset is called.
	 */
	public static synchronized void setOffset(DownLoadFileStruct aFileStruct) {
		HashMap<String, Long> map = CfgFileManager.getCfgFileBypath(aFileStruct.mFilePath);
		HashMap<String, HashMap<String, Long>> cfgMap = CfgFileManager.mCfgMap;
		if (map == null) {
			map = new HashMap<String, Long>();
			map.put(aFileStruct.mRenameFile, aFileStruct.mFinishedSize);
			cfgMap.put(aFileStruct.mFilePath, map);
		} else {
			map.put(aFileStruct.mRenameFile, aFileStruct.mFinishedSize);
		}
	}
	
	/**
	 * Writes nothing when the directory has no map.
	 */
	public static synchronized void saveOffset(DownLoadFileStruct aFileStruct) {
		HashMap<String, Long> map = CfgFileManager.getCfgFileBypath(aFileStruct.mFilePath);
		if (map != null) {
			CfgFileManager.writeCfgFile(aFileStruct.mFilePath);
		}
	}
	
	/**
	 * The map is saved immediately, but only when an entry was actually removed.
	 */
	public static synchronized void deleteOffset(DownLoadFileStruct aFileStruct) {
		HashMap<String, Long> map = CfgFileManager.getCfgFileBypath(aFileStruct.mFilePath);
		if (map != null && map.containsKey(aFileStruct.mRenameFile)) {
			map.remove(aFileStruct.mRenameFile);
			LineBreakAndContinue.saveOffset(aFileStruct);
		}
	}
	
	
	/**
	 * 
	 * @param aFileStruct 需要比较的具体的文件对象
	 * @param aOffset 文件的要比较的偏移量
	 */
	public static synchronized boolean checkFileAndCfg(DownLoadFileStruct aFileStruct, long aOffset) {
		// For example, a 1,048,576-byte temporary file checked against an offset of 1,000,000
		// returns false.
		File file = new File(aFileStruct.mRenameFile);
		if (!file.exists()) {
			return false;
		}
		
		//检查文件的大小与配置文件对应的文件大小是否一致
		if (file.length() != aOffset) {
			return false;
		}
		return true;
	}
	/**
	 * 
	 * @param aFileStruct  需要断点续传的文件对象
	 * @param aContinueFlag	是否断点续传
	 */
	public static boolean ifResume(DownLoadFileStruct aFileStruct, boolean aContinueFlag) {
		// This check does not compare the file length with the offset; checkFileAndCfg does that.
		return (aContinueFlag && FileOperator.isFileExist(aFileStruct.mRenameFile)
				&& getOffset(aFileStruct) != -1);
	}
	
	
	
}
