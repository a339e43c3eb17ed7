package com.renvanex.tt.downloadmodule;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UpLoadManager {
  //Tune Parameters for ThreadPool
  //the keep alive time for a thread task
  public static int UpLoadKEEPALIVETIME = 120;
  
  //the max thread number in the pool
  public static int UpLoadMAXIMUMPOOLSIZE = 3;
  
  //the min thread number in the pool
  public static int UpLoadCOREPOOLSIZE = 2;
  
  //the task queue list
  public static int UpLoadQueueSize = 10 ;
  
  private static UpLoadManager mUpLoadManager = null;
  
  //ThreadPool
  public static ThreadPoolExecutor mThreadPoolExecutor = 
  new ThreadPoolExecutor(UpLoadCOREPOOLSIZE, 
      UpLoadMAXIMUMPOOLSIZE, 
      UpLoadKEEPALIVETIME, 
      TimeUnit.SECONDS, 
      new ArrayBlockingQueue<Runnable>(UpLoadQueueSize), 
      new ThreadPoolExecutor.CallerRunsPolicy());
  
  private UpLoadManager(){}
  
  public static UpLoadManager getInstance(){
    if(mUpLoadManager == null){
      mUpLoadManager = new UpLoadManager();
    }
    return mUpLoadManager;
  }
  
  public IUpLoadProcess openUpLoadSnsPic(String aFile,String aUrl){
    
    UpLoadTask aTask = new UpLoadTask(aFile,aUrl);
   
  
    UpLoadProcess aProcess = new UpLoadProcess();
    aProcess.setUpLoadTask(aTask);
    
    return aProcess;
  }
  
  public IUpLoadProcess openUpLoadSnsPic(String [] aFile,String [] aUrl){
    UpLoadTask aTask = new UpLoadTask(aFile,aUrl);
    UpLoadProcess aProcess = new UpLoadProcess();
    aProcess.setUpLoadTask(aTask);
    
    return aProcess;
  }
}
