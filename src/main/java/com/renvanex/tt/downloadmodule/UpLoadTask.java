package com.renvanex.tt.downloadmodule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpLoadTask implements IDownUpLoadNotify{
   public List<UpLoadFileStruct> upLoadFilelist = new ArrayList<UpLoadFileStruct>();
   
   public UpLoadTask(){
     
   }
   
  /***
   * @param aFileName  this file will be uploaded to  aUrl
   * @param aUrl  will upload to the url
   */
   public UpLoadTask(String aFileName,String aUrl){
     //初始化UpLoadFileStruct 
     UpLoadFileStruct aUp = new UpLoadFileStruct(aFileName,aUrl);
     upLoadFilelist.add(aUp);
   }
   
   public UpLoadTask(String [] aFileName,String [] aUrl){
     UpLoadFileStruct aUp = null;
     for(int i = 0 ;i<aFileName.length;i++){
       aUp = new UpLoadFileStruct(aFileName[i],aUrl[i]);
       upLoadFilelist.add(aUp);
     }
   }
   
   public int getSize(){
     return upLoadFilelist.size();
   }
   
   /*****
    * 获得第一个文件的id 
    */
   public String getFileUpLoadId(){
     UpLoadFileStruct aFile = upLoadFilelist.get(0);
     return aFile.mUpLoadid;
   }
   
   public String[] getFileUpLoadIds(){
     String [] aFileIds = new String[upLoadFilelist.size()];
     
     
     Iterator<UpLoadFileStruct> aItor = upLoadFilelist.iterator();
     
     UpLoadFileStruct aFile = null;
     int n = 0;
     while(aItor.hasNext()){
       aFile = aItor.next();
       aFileIds[n++] = aFile.mUpLoadid;
     }
     return aFileIds;
   }
  
   public List<UpLoadFileStruct> getUpLoadFileList(){
     return upLoadFilelist ;
   }
   
   /***
    * this will be called when upload task finished
    * @param aFileId the file id has been uploaded
    * @param aSuccess true means upload ok  false means upload failed
    * @param aToken the token for the file uploaded
    * @param aErrorCode the error code ;
    */
   @Override
   public void onFinish(int aOpertype,String aFileId,boolean aSuccess,String aToken,int aErrorCode){
     UpLoadDataCenter.notifyObserver(aFileId, aSuccess, DownLoadConst.eNotifyTppe.finish, aToken, aErrorCode);
   }
   
   /***
    * this will be called when upload started
    * @param aFileDownLoadId the file id being uploaded
    */
   @Override
   public void onStarted(int aOpertype,String aFileDownLoadId){
     UpLoadDataCenter.notifyObserver(aFileDownLoadId, DownLoadConst.eNotifyTppe.start);
   }

  @Override
  public void onConnectedSuccess() {
    
  }
  
  /****
   * Update Progress
   * @param strId Cmd id
   * @param uFinishedSize finished file size
   * @param uFullSize full file size 
   */
   @Override
   public  void onProgress(String strId,long uFinishedSize,long uFullSize){
     DownLoadCenter.notifyProgress(strId, uFinishedSize, uFullSize);
   }

  @Override
  public void onFail() {
    
  }
}
