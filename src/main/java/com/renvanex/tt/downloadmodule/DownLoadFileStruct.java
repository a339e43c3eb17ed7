/*
 * Describes one download: target path, URL, optional MD5, progress counters, and two names.
 * mRenameFile is the ".temp" name, and mStoreFile starts as the target path. The constructors
 * derive the directory, the file name and the temp name from the target path. initNameByRename and
 * initNameByStoreName each rebuild one name from the other.
 */
package com.renvanex.tt.downloadmodule;

import java.math.BigInteger;
import java.util.UUID;

/**
 * 说明：此类用于维护一份下载内容，在并发下载时，只需要new一个该对象，整个下载要病发正确完成
 */
public class DownLoadFileStruct {

    public final static String RENAMESUFFIX = ".temp";	        //下载中文件名添加后缀
    public String mDownLoadid;
    public long mFullSize = 0;				            //文件内容大小
    public long mFinishedSize = 0;	                    //已经下载的内容大小
    public String mFile=null;				            //下载文件路径
    public String mFileName=null;		                //目录下文件名称
    public String mFilePath=null;		                //文件所有的下载目录
    public String mMD5value=null;	                    //文件md5，校验文件正确性
    public String mRenameFile=null;		                //下载过程名称
    public String mStoreFile=null;	                //		真实名称
    public String mDownLoadUrl = null;                  //文件下载地址

    public String mSessionId=null;
    //上传图片或者文本的时候错误码
    public int mErrorCode = 0;
    public int mPicType = DownLoadConst.ePicType.UT_DEFAULT;

    public DownLoadFileStruct() {
    }

    public DownLoadFileStruct(String aFile,String aUrl,int nPictype) {
        // A fresh UUID for each instance; DownLoadManager uses it as the task key.
        mDownLoadid = UUID.randomUUID().toString();
        mFile = aFile;
        mDownLoadUrl = aUrl;
        mFileName = DownLoadUtil.getFileName(mFile);
        // mFilePath is mFile with the trailing mFileName cut off, so mFile must be non-null and
        // end with that name. If the name is "pic.jpg" in "/sdcard/a/pic.jpg", the directory is
        // "/sdcard/a/".
        mFilePath = mFile.substring(0,mFile.length()- mFileName.length());
        String rename = DownLoadUtil.getFileNameNoSuffix(mFileName);
        // The temp name is built from the no-suffix form of the name plus ".temp". Two targets in
        // one directory whose names differ only in suffix therefore get the same temp path.
        mRenameFile =mFilePath+rename+RENAMESUFFIX;
        mStoreFile = mFile;
        mPicType = nPictype;
    }

    /**
     * This constructor leaves mPicType at UT_DEFAULT.
     */
    public DownLoadFileStruct(String aFile,String aUrl, String aMD5) {
        mDownLoadid = UUID.randomUUID().toString();
        mFile = aFile;
        mDownLoadUrl = aUrl;
        mMD5value = aMD5;
        mFileName = DownLoadUtil.getFileName(mFile);
        mFilePath = mFile.substring(0, mFile.length() - mFileName.length());
        String rename = DownLoadUtil.getFileNameNoSuffix(mFileName);
        mRenameFile = mFilePath + rename + RENAMESUFFIX;
        mStoreFile = mFile;
    }

    public void SetSession(long lUserId, BigInteger lHighMD5, BigInteger lLowMd5, long lToken,
                           int nWorkType, long lMsgId, int x, int y, String strGUID,String strIndex,String strFileType) {
        // Builds a query-style parameter string; both filetype and type are set from strFileType.
        mSessionId = "uid=" + lUserId + "&file1=" + lHighMD5 + "&file2=" + lLowMd5 + "&filetype=" + strFileType + "&type=" + strFileType + "&token=" + lToken + "&worktype=" + nWorkType + "&msgid="
                + lMsgId + "&x=" + x + "&y=" + y + "&guid=" + strGUID + "&index=" + strIndex;

    }

    public void initDown() {
        // Resets progress only; mFullSize keeps its value.
        mFinishedSize = 0;
    }

    public void initNameByRename() {
        String fileOldName = DownLoadUtil.getFileName(mFile);
        String suffix = DownLoadUtil.getFileNameSuffix(fileOldName);
        String fileReName = DownLoadUtil.getFileName(mRenameFile);
        String fileRenameNosuffix = DownLoadUtil.getFileNameNoSuffix(fileReName);
        // Joins the temp name's base to the original name's suffix exactly as getFileNameSuffix
        // returns it, adding no separator.
        mStoreFile = mFilePath + fileRenameNosuffix + suffix;
    }

    public void initNameByStoreName() {
        String fileReName = DownLoadUtil.getFileName(mStoreFile);
        String fileRenameNosuffix = DownLoadUtil.getFileNameNoSuffix(fileReName);
        // The inverse step: the temp name becomes the stored name's base plus ".temp".
        mRenameFile = mFilePath + fileRenameNosuffix + RENAMESUFFIX;
    }


}
