/*
 * Creates and tracks download tasks. Each open method builds a DownLoadTask, either for a picture
 * type or with session parameters. It wraps the task in a DownLoadProcess and records it in
 * ProcessingDownLoadTask under the task's download id, then returns the process. interrupt and
 * cancel look up a process by that id and only set a flag on it. The class also owns a shared
 * static thread pool.
 */
package com.renvanex.tt.downloadmodule;

import java.math.BigInteger;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoadManager {
    private static DownLoadManager mDownLoadManager = null;
    private static int DownLoadCorePoolSize = 2;
    private static int DownLoadMaximumPoolSize = 3;
    private static int DownLoadKeepAliveTime = 120;
    private static int DownLoadQueueSize = 10;
    /**
     * Two core threads, up to three in all, extra threads idle out after 120 s, and ten tasks can
     * queue. With two running and ten queued, a 13th submit starts the third thread. A 14th, if
     * none has finished, runs on the submitting thread through CallerRunsPolicy and blocks it
     * instead of being rejected.
     */
    public static ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(
            DownLoadCorePoolSize, DownLoadMaximumPoolSize,
            DownLoadKeepAliveTime, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(DownLoadQueueSize),
            new ThreadPoolExecutor.CallerRunsPolicy());

    public static DownLoadManager getInstance()
    {
        if (mDownLoadManager==null)
        {
            mDownLoadManager = new DownLoadManager();
        }
        return mDownLoadManager;
    }
    private DownLoadManager(){}

    public IDownLoadProcess openDownLoad(String aFile,String aUrl)
    {
        // The registry key is the task's own download id, and interrupt and cancel must be given
        // that same id. This variant tags the task UT_TTPIC.
        DownLoadTask downLoadTask= new DownLoadTask(aFile,aUrl, DownLoadConst.ePicType.UT_TTPIC);
        String taskId = downLoadTask.getFileDownLoadId();
        DownLoadProcess downLoadProcess = new DownLoadProcess();
        downLoadProcess.setDownLoadTask(downLoadTask);
        ProcessingDownLoadTask.addDownLoadProcess(taskId, downLoadProcess);
        return downLoadProcess;
    }

    public IDownLoadProcess openDownLoadSnsPic(String aFile,String aUrl)
    {
        // Same as openDownLoad except for the UT_SNSPIC tag.
        DownLoadTask downLoadTask= new DownLoadTask(aFile,aUrl, DownLoadConst.ePicType.UT_SNSPIC);
        String taskId = downLoadTask.getFileDownLoadId();
        DownLoadProcess downLoadProcess = new DownLoadProcess();
        downLoadProcess.setDownLoadTask(downLoadTask);
        ProcessingDownLoadTask.addDownLoadProcess(taskId, downLoadProcess);
        return downLoadProcess;
    }

    public IDownLoadProcess openDownLoadPublicPic(String aFile,String aUrl)
    {
        // Same as openDownLoad except for the UT_PUBLICPIC tag.
        DownLoadTask downLoadTask= new DownLoadTask(aFile,aUrl, DownLoadConst.ePicType.UT_PUBLICPIC);
        String taskId = downLoadTask.getFileDownLoadId();
        DownLoadProcess downLoadProcess = new DownLoadProcess();
        downLoadProcess.setDownLoadTask(downLoadTask);
        ProcessingDownLoadTask.addDownLoadProcess(taskId, downLoadProcess);
        return downLoadProcess;
    }

    public IDownLoadProcess openDownLoad(String aFile,String aUrl,
                                         long lUserId, BigInteger lHighMD5, BigInteger lLowMd5, long lToken,
                                         int nWorkType, long lMsgId, int x, int y, String strGUID,String strIndex,String strFileType)
    {
        // The session variant passes no picture type; the parameters go to the task as given.
        DownLoadTask downLoadTask= new DownLoadTask(aFile,aUrl,
                lUserId, lHighMD5, lLowMd5, lToken,
                nWorkType, lMsgId, x, y, strGUID,strIndex,strFileType);
        String taskId = downLoadTask.getFileDownLoadId();
        DownLoadProcess downLoadProcess = new DownLoadProcess();
        downLoadProcess.setDownLoadTask(downLoadTask);
        ProcessingDownLoadTask.addDownLoadProcess(taskId, downLoadProcess);
        return downLoadProcess;
    }
    public void interrupt(String aTaskId)
    {
        DownLoadProcess downLoadProcess = ProcessingDownLoadTask.getDownLoadProcess(aTaskId);
        // An unknown id is ignored silently.
        if (downLoadProcess != null) {
            downLoadProcess.setInterruptFlag(true);
        }
    }

    public void cancel(String aTaskId)
    {
        DownLoadProcess downLoadProcess = ProcessingDownLoadTask.getDownLoadProcess(aTaskId);
        if (downLoadProcess != null) {
            // Only sets a flag; nothing is removed from ProcessingDownLoadTask here.
            downLoadProcess.setCancelFlag(true);
        }
    }

}
