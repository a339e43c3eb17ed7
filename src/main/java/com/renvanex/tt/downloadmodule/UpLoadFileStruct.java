package com.renvanex.tt.downloadmodule;

import java.io.File;
import java.util.UUID;

public class UpLoadFileStruct {
  //The File Full Size
  public long mFullSize = -1 ;
  
  //The File ReadedSize
  public long mFinishedSize = 0 ;
  
  //The Whole File ,full path
  public String mFile = null ;
  
  //filename 
  public String mFileName= null ;
  
  //filepath without filename
  public String mFilePath = null ;
  
  //The session id 
  public String mSessionId = null;
  
  //The file will upload to ,it's a url
  public String mUpLoadUrl = null;
  
  //error code, 800 when the file does not exist
  public int mErrorCode = 0;
  
  //upload finished ,it's token 
  public String mToken = null;
  
  //file content
  public byte mContent[] = null;
  
  //upload type, 2 means upload by file path
  public int mUpType = 0 ;
  
  public String mUpLoadid = UUID.randomUUID().toString();

  
  /***
   * @param aFile 当前要上传的文件全路径
   * @param aUrl 上传到指定的 url
   */
  public UpLoadFileStruct(String aFile,String aUrl){
    mFile = aFile;
    mUpLoadUrl = aUrl;
    mUpType = 2;//上传图片
    
    //init File Name and FilePath
    mFileName = DownLoadUtil.getFileName(mFile);
    mFilePath = mFile.substring(0, mFile.length()-(mFileName.length()));
    
    File file = new File (aFile);
    if(!file.exists()){
      mErrorCode = ErrorCodeException.FILE_NOT_EXIST;
    }
  }
  
  public void initDown(){
    mFinishedSize = 0 ;
  }
}
