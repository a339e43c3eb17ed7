/*
 * Keeps a process-wide map of uploads in progress, keyed by each struct's full file path. Every
 * method is synchronized on the class, so reads and writes never interleave.
 */
package com.renvanex.tt.downloadmodule;

import java.util.HashMap;

/***
 * the class is used to maintain the 
 * uploading file list
 */
public class UpLoadingFileManager {
  public static HashMap<String, UpLoadFileStruct> mAllUpFileList = new HashMap<String, UpLoadFileStruct>();
  
  synchronized public static  void addTaskToList(UpLoadFileStruct aFileStruct){
    // A second struct for the same path replaces the first, since the path is the key.
    mAllUpFileList.put(aFileStruct.mFile, aFileStruct);
  
  }
  
  synchronized public static void removeFromList(UpLoadFileStruct aFileStruct){
    mAllUpFileList.remove(aFileStruct.mFile);
  }
  
  
  /**
   * Moves an entry to a new key: the old path is dropped before the new struct is stored under its
   * own path.
   */
  synchronized public static   void resetMap(String aOldFile,UpLoadFileStruct aNewStruct){
    mAllUpFileList.remove(aOldFile);
    mAllUpFileList.put(aNewStruct.mFile, aNewStruct);
  }
  
  synchronized public static   boolean ifFileExist(UpLoadFileStruct aFileStruct){
    return  mAllUpFileList.containsKey(aFileStruct.mFile);
  }
}
