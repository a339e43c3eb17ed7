/*
 * Message envelope that pairs one IMediaObject with descriptive fields. Its type and validity come
 * from the media object, and Builder.toBundle turns it into the Bundle that SendMessageToTT.Req
 * sends.
 */
package com.renvanex.tt.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * TT消息的实体类
 * 
 */
public final class TTMediaMessage {
	
    /** 消息描述  */
	// 目前未使用
    public String description;
    
    // 目前未使用
    public byte thumbData[];
    
    // 目前未使用
    public String title;
    
    /** TT SDK 协议版本 */
    public int sdkVer;
    
    /** 消息的媒体对象 */
    public IMediaObject mediaObject;

    
    public TTMediaMessage()
    {
        this(null);
    }

    public TTMediaMessage(IMediaObject mediaObject)
    {
    	this.mediaObject = mediaObject;
    }
    
    public final int getType()
    {
        // Returns TYPE_UNKNOWN when no media object is set.
        return mediaObject != null ? mediaObject.type() : IMediaObject.TYPE_UNKNOWN;
    }
    
    public final void setThumbImage(Bitmap bitmap)
    {
    	// 目前未使用
    }

    // 检查对象的有效性，在 API 内部调用
    final boolean checkArgs()
    {
        // Package-private and used by SendMessageToTT.Req.checkArgs; a message with no media
        // object is invalid.
        return mediaObject != null && mediaObject.checkArgs();
    }

    public static class Builder
    {
    	public static Bundle toBundle(TTMediaMessage msg)
    	{
    		Bundle bundle = new Bundle();
    		
    		// With no media object the Bundle stays empty and has no type key. Otherwise the type
    		// goes under EXTRA_INT_OBJTYPE before the object's own fields.
    		if (msg.mediaObject != null)
    		{
    			bundle.putInt(TTSDKConstants.EXTRA_INT_OBJTYPE, msg.getType());
    			msg.mediaObject.serialize(bundle);
    		}
    		
    		return bundle;
    	}
    	
    	public static TTMediaMessage fromBundle(Bundle bundle)
    	{
    		TTMediaMessage message = null;

    		// 目前不支持从 Bundle 解码消息
    		
    		return message;
    	}
    }
}
