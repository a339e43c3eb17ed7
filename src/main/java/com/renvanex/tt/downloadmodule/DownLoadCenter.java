/*
 * Broadcasts download events to every IDownUpLoadNotify registered in a static queue. Registering,
 * unregistering and each broadcast all lock the queue, so a change from another thread waits until
 * the current loop ends. Listeners run on the thread that calls notify. Every start and finish
 * event is reported with operation type downLoad.
 */
package com.renvanex.tt.downloadmodule;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownLoadCenter {
    public static ConcurrentLinkedQueue<IDownUpLoadNotify> mNotifyQueue = new ConcurrentLinkedQueue<IDownUpLoadNotify>();
    public static void notifyObserver(String aFileId, boolean aSuccess, int aOperType, int aErrorCode) {
       // Only the finish type is dispatched here; any other value is ignored. null is passed as
       // the fourth onFinish argument.
       switch (aOperType)
       {
           case DownLoadConst.eNotifyTppe.finish:
               synchronized (mNotifyQueue) {
                   for (Iterator<IDownUpLoadNotify> iterator = mNotifyQueue.iterator();iterator.hasNext();){
                       IDownUpLoadNotify aNotify = iterator.next();
                       aNotify.onFinish(DownLoadConst.eOperType.downLoad, aFileId, aSuccess, null, aErrorCode);
                   }
               }
               break;
           default:break;
       }
    }

    public static void notifyObserver(String aFileId, int aOperType) {
        // Only the start type is dispatched here; any other value does nothing.
        switch (aOperType)
        {
            case DownLoadConst.eNotifyTppe.start:
                synchronized (mNotifyQueue) {
                    for (Iterator<IDownUpLoadNotify> iterator = mNotifyQueue.iterator();iterator.hasNext();){
                        IDownUpLoadNotify aNotify = iterator.next();
                        aNotify.onStarted(DownLoadConst.eOperType.downLoad, aFileId);
                    }
                }
                break;
            default:break;
        }
    }



    public static void notifyProgress(String aFileId, long uFinishedSize, long uFullSize) {

        // Progress is sent to all listeners unconditionally, with no type check.
        synchronized (mNotifyQueue) {

            for (Iterator<IDownUpLoadNotify> iterator = mNotifyQueue.iterator();iterator.hasNext();){
                IDownUpLoadNotify aNotify = iterator.next();
                aNotify.onProgress(aFileId, uFinishedSize,uFullSize);
            }
        }
    }

    public static void registerObserver(IDownUpLoadNotify aNotify)
    {
        synchronized (mNotifyQueue) {
            mNotifyQueue.add(aNotify);
        }
    }

    public static void unRegisterObserver(IDownUpLoadNotify aNotify) {
        synchronized (mNotifyQueue) {
            mNotifyQueue.remove(aNotify);
        }
    }

}
