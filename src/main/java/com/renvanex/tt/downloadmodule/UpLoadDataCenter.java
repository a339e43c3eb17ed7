/*
 * Fans upload status changes out to every registered IDownUpLoadNotify listener through one
 * static, thread-safe queue shared by all callers. Listeners join and leave through
 * registerObserver and unRegisterObserver. The two notifyObserver overloads walk the queue and
 * call onStarted or onFinish on each listener, tagging each call with the upload operation type.
 */
package com.renvanex.tt.downloadmodule;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/****
 * 主要用于 UpLoadTask类 通过Observer 传输数据给ui
 * UpLoadTask 在上传过程中 主要两个状态  一个是start  一个是finish  ，状态改变都要通知ui层
 * 步骤
 * 1）在 registerObserver 中 通过 mNotifyQueue.add(aNotify);
 * 2) 在各个状态中 通过遍历mNotifyQueue 通知监听者
 * ***/
public class UpLoadDataCenter {
  //上传变量维护
  public static ConcurrentLinkedQueue<IDownUpLoadNotify> mNotifyQueue = new ConcurrentLinkedQueue<IDownUpLoadNotify>();
  
  
  //每一个状态下 更新的数据
  public static void  notifyObserver(String aTaskId,int aStatus){
    // Only the start status is forwarded here; any other status value falls to default and no
    // listener is told.
    switch(aStatus){
    case DownLoadConst.eNotifyTppe.start:
      {
        // The queue's iterator is weakly consistent, so listeners added or removed while this loop
        // runs cause no ConcurrentModificationException, though they may or may not be visited.
        Iterator<IDownUpLoadNotify> itor=mNotifyQueue.iterator();
        IDownUpLoadNotify notify=null;
        while(itor.hasNext()){
          notify=itor.next();
          notify.onStarted(DownLoadConst.eOperType.upLoad, aTaskId);
        }
      }
      break ;
    default:
      break ;
    }
    
  }
  
  //每一个状态下 更新的数据
    public static void  notifyObserver(String aTaskId,boolean aSuccess,int aStatus ,String aToken,int aErrorCode){
      // This overload acts only on the finish status, passing the success flag, token and error
      // code unchanged to each listener.
      switch(aStatus){
      case DownLoadConst.eNotifyTppe.finish:
        {
          Iterator<IDownUpLoadNotify> itor=mNotifyQueue.iterator();
          IDownUpLoadNotify notify=null;
          while(itor.hasNext()){
            notify=itor.next();
            notify.onFinish(DownLoadConst.eOperType.upLoad, aTaskId, aSuccess, aToken, aErrorCode);
          }
        }
        break ;
      default:
        break ;
      }
      
      
    }
  
  //订阅
    public static void registerObserver(IDownUpLoadNotify aNotify){
      // There is no duplicate check, so a listener registered twice is told twice, and
      // unRegisterObserver removes only one copy.
      mNotifyQueue.add(aNotify);
    }
    
     //取消订阅
    public static void unRegisterObserver(IDownUpLoadNotify aNotify){
      mNotifyQueue.remove(aNotify);
    }
    
}
