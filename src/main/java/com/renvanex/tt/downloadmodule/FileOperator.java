/*
 * Static helpers that act on the two paths of a DownLoadFileStruct: the temporary mRenameFile
 * written during a download, and the final mStoreFile it is renamed to. getRename advances both
 * names together until neither path exists on disk, so a new download does not overwrite an
 * earlier one.
 */
package com.renvanex.tt.downloadmodule;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class FileOperator {
	public static final String RENAMEDIVIDE = "_";
	
	/**
	 * The parent directory mFilePath is created first so that createNewFile has somewhere to
	 * write. The method returns false if the temporary file already exists or an IOException
	 * occurs.
	 */
	public static boolean createFile(DownLoadFileStruct aFileStruct) {
		File file = new File(aFileStruct.mRenameFile);
		
		File filePath = new File(aFileStruct.mFilePath);
		if (!file.exists()) {
			try {
				filePath.mkdirs();
				file.createNewFile();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Returns -1 for a missing file, which keeps it distinct from an existing empty file of length
	 * 0.
	 */
	public static long getFileLength(String aFile) {
		File file = new File(aFile);
		
		if (file.exists()) {
			return file.length();
		}
		return -1;
	}
	
	public static boolean createRenameFile() {
		return false;
	} 

	
	/**
	 * Moves the finished temporary file to its final name; it does nothing when the temporary file
	 * is absent.
	 */
	public static synchronized void reNameStoreFile(DownLoadFileStruct aFileStruct) {
		File file = new File(aFileStruct.mRenameFile);
		File newfile = new File(aFileStruct.mStoreFile);
		
		if (file.exists()) {
			file.renameTo(newfile);
		}
	}
	
	
	public static void writeFile(String file) {
	}
	
	public static synchronized void writeCfgFile(String aFilePath, HashMap<String, Long> aMap) {
	}
	
	public static void deleteFile(DownLoadFileStruct aFileStruct) {
		File file = new File(aFileStruct.mStoreFile);
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static void deleteTempFile(DownLoadFileStruct aFileStruct) {
		File file = new File(aFileStruct.mRenameFile);
		if (file.exists()) {
			file.delete();
		}
	}
	public static boolean isFileExist(String aFile) {
		File file = new File(aFile);
		return file.exists();
	}
	
	/**
	 * The loop runs while either path exists, and both names get the same counter i. Each pass
	 * rebuilds a name from the name the previous pass produced, so the counter is appended to an
	 * already numbered name rather than replacing the earlier number.
	 */
	public static synchronized void getRename(DownLoadFileStruct aFileStruct, boolean aRenameFlag) {
		File file = new File(aFileStruct.mRenameFile);
		File storeFile = new File(aFileStruct.mStoreFile);

		if (file.exists() || storeFile.exists()) {
			int i = 1;

			while (file.exists() || storeFile.exists()) {
				aFileStruct.mRenameFile =
						aFileStruct.mFilePath 
						+ DownLoadUtil.getFileNameNoSuffix(DownLoadUtil.getFileName(aFileStruct
														.mRenameFile))
						+ RENAMEDIVIDE
						+ i
						+ DownLoadUtil.getFileNameSuffix(DownLoadUtil.getFileName(aFileStruct
																.mRenameFile));
				aFileStruct.mStoreFile =
						aFileStruct.mFilePath
						+ DownLoadUtil.getFileNameNoSuffix(DownLoadUtil.getFileName(aFileStruct
														.mStoreFile))
						+ RENAMEDIVIDE
						+ i
						+ DownLoadUtil.getFileNameSuffix(DownLoadUtil.getFileName(aFileStruct
																.mStoreFile));
				i++;
				file = new File(aFileStruct.mRenameFile);
				storeFile = new File(aFileStruct.mStoreFile);
			}
			aFileStruct.initNameByRename();
		}
	}
	
	
	public static void openFile(String file) {
	}
	
	public static void closeFile(String file) {
	}
	
	public static void addWriteFile(String file) {
	}
	
	/**
	 * Returns false only when mMD5value is non-null and a file exists at a path equal to that
	 * value. In every other case it returns true, even if createFile did not create anything.
	 */
	public static boolean createDownLoadFile(DownLoadFileStruct aFileStruct, boolean aRenameFlag, boolean aIfContinue) {
		if (null != aFileStruct.mMD5value) {
			if (isFileExist(aFileStruct.mMD5value)) {
				return false;
			} else {
				createFile(aFileStruct);
			}
		} else {
			if (isFileExist(aFileStruct.mFile)) {
			}
		}
		return true;
	}
	
	public static void initDownLoadFile(DownLoadFileStruct aFileStruct, boolean aIfContinue) {
	}
	
}
