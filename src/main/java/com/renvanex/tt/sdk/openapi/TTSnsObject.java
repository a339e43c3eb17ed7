/*
 * Community-share payload of text plus optional image bytes or an image file path. Setters fill
 * it, a Bundle carries it under "_ttsnsobject_" keys, and checkArgs validates it before sending.
 */
package com.renvanex.tt.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.renvanex.tt.sdk.util.TTLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 用于分享到社区的媒体类型
 * 
 */
public class TTSnsObject implements IMediaObject
{
	public TTSnsObject()
	{
		
	}
	
	/** 社区消息 */
	// 分享到社区的文本消息
	public String text;
	
	// 分享到社区的图片数据
	public byte[] imageData;
	
	/**
	 * Optional path to a local image file; when it is set, checkArgs requires the file to exist.
	 */
	public String imagePath;
	
	/**
	 * 设置需要分享的文本信息
	 * @param strText 文本数据
	 */
	public void setText(String strText) 
	{
		text = strText;
    }
	
	/**
	 * 设置需要分享的图片数据
	 * @param bitmap 数据
	 */
	public void setBitmap(Bitmap bitmap) 
	{
		// Encodes the bitmap as JPEG at quality 85, replacing any earlier imageData.
		ByteArrayOutputStream os = new ByteArrayOutputStream();  
		bitmap.compress(Bitmap.CompressFormat.JPEG,85, os);
        this.imageData = os.toByteArray(); 
        try {
			os.close();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
    }
	
	/**
	 * 设置需要分享的图片数据
	 * @param strImageData 数据
	 */
	public void setImageData(byte[] strImageData)
	{
		imageData = strImageData;
	}
	
	/**
	 * 设置需要分享的图片路径
	 * @param strImagePath 路径
	 */
	public void setImagePath(String strImagePath)
	{
		imagePath = strImagePath;
	}

	@Override
	public void serialize(Bundle bundle) {
		bundle.putString("_ttsnsobject_text", text);
		// Null bytes or a null path are written as null, so unserialize restores the same nulls.
		bundle.putByteArray("_ttsnsobject_imageData", imageData);
		bundle.putString("_ttsnsobject_imagePath", imagePath);
	}

	@Override
	public void unserialize(Bundle bundle) {
		
		text = bundle.getString("_ttsnsobject_text");
		imageData = bundle.getByteArray("_ttsnsobject_imageData");
		imagePath = bundle.getString("_ttsnsobject_imagePath");
	}

	@Override
	public int type() {
		return IMediaObject.TYPE_SNS;
	}

	/**
	 * Text must be non-empty. Image bytes may be at most 10*1024*1024 = 10485760 bytes and the
	 * path string at most 10240 characters. A path that is set must name an existing file of at
	 * most 10485760 bytes. Bytes and path are checked independently, so both may be present.
	 */
	@Override
	public boolean checkArgs() {

		boolean bRet = false;
		
		if (text == null || text.length() == 0)
		{
			TTLog.e(TTSDKConstants.LOG_TAG, "checkArgs fail, text are null");
			bRet = false;
		}
		else
		{
			if (imageData != null && imageData.length > 10*1024*1024)
			{
				TTLog.e(TTSDKConstants.LOG_TAG, "checkArgs fail, content is too large");
				bRet = false;
			}
			else if (imagePath != null && imagePath.length() > 10*1024)
			{
				TTLog.e(TTSDKConstants.LOG_TAG, "checkArgs fail, path is invalid");
				bRet = false;
			}
			else
			{
				bRet = true;
				if (imagePath != null)
				{
					File snsImageFile = new File(imagePath);
					if (!snsImageFile.exists())
					{
						TTLog.e(TTSDKConstants.LOG_TAG, "checkArgs fail, image content is too large");
						bRet = false;
					}
					else
					{
						// The size is read only after exists(), because File.length returns 0 for
						// a missing file.
						long snsImageFileSize = snsImageFile.length();
				        if (snsImageFileSize > 10*1024*1024) {
				        	TTLog.e(TTSDKConstants.LOG_TAG, "checkArgs fail, image content is too large");
							bRet = false;
				        }
					}
				}
			}
		}
		
		return bRet;
	}
}
