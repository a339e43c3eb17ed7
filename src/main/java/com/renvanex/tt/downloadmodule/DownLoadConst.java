/*
 * Integer codes shared by the download module: CGI result, notification kind, operation direction
 * and picture category.
 */
package com.renvanex.tt.downloadmodule;

public interface DownLoadConst {
   // cgi调用的结果
    interface eServerResult{
        public static final int HTTP_CGI_RESULT_SUCC = 1;

    }

    //通知类型类型
    interface eNotifyTppe{
        public static final int start = 0;
        public static final int process = 1;
        public static final int finish = 2;
    }

    //操作类型
    interface eOperType{
        /**
         * DownLoadCenter passes downLoad for every event it sends.
         */
        public static final int downLoad = 0;
        public static final int upLoad = 1;
    }

    //图片类型
    interface ePicType{
        /**
         * UT_DEFAULT is DownLoadFileStruct's initial picture type. DownLoadManager passes the
         * other three values explicitly.
         */
        public static final int UT_DEFAULT = 0;
        public static final int UT_TTPIC = 1;
        public static final int UT_SNSPIC = 2;
        public static final int UT_PUBLICPIC = 3;
    }


}
