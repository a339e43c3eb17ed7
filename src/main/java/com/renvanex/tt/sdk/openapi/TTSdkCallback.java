package com.renvanex.tt.sdk.openapi;

/**
 * nErrCode values match TTSDKConstants.TT_COMM_ERR.
 */
public interface TTSdkCallback {
    /**外部应用接口，callback是外部回调函数
     * 
     * @param nErrCode 0：正常 非零就是异常
     * 1版本过低
     * 2未登录
     * 3超时
     * 4失败
     * 5用户取消
     * 6TOKEN错误
     * @param data1 附加数据
     * @param data2 附加数据
     */
    void callBack(int nErrCode, long data1, long data2);
}
