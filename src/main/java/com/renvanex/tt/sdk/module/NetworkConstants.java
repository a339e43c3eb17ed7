package com.renvanex.tt.sdk.module;

/**
 * All network related constants.
 */
public abstract class NetworkConstants
{

    // the host for sns server
    public static final String SNS_URI = "http://feed.sns.example/api";
    
    // upload
    public static final String SNS_PIC_UPLOAD_URI = "http://graph.feed.sns.example/index.php";
    
    // download
    public static final String SNS_PIC_DOWNLOAD_URI = "http://pic.feed.sns.example/";
}
